/*
 * Keeps the whole Sudoku UI state in one StateFlow and turns user actions into new SavedGame
 * copies, which are written to state and saved through GameRepository. Regular games live in game
 * and daily-challenge games in dailyGame, and updateGame sends each change to the right slot.
 * applyMove records undo history. On the move that makes the board equal the solution, it also
 * settles statistics, achievements and score submission. Online calls go through LeaderboardApi
 * with a session taken from state or created as a guest. Timers are worked out from
 * runningSinceEpochMs, elapsedBeforeRunMs and a nowEpochMs clock that is refreshed every 500 ms.
 */
package com.example.sudoku.ui

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.sudoku.R
import com.example.sudoku.data.GameRepository
import com.example.sudoku.data.LeaderboardApi
import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.LeaderboardFilters
import com.example.sudoku.domain.MoveSnapshot
import com.example.sudoku.domain.OnlineSession
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.ScoreCalculator
import com.example.sudoku.domain.Settings
import com.example.sudoku.domain.SudokuEngine
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log tag used when sign-in fails; it is also quoted at the end of the diagnostic text shown to
 * the user.
 */
private const val AUTH_LOG_TAG = "NoNoNineAuth"

class SudokuViewModel(application: Application) : AndroidViewModel(application) {
    internal val repository = GameRepository(application)
    internal val leaderboardApi = LeaderboardApi()
    internal val app: Application get() = getApplication()
    /**
     * This is internal so package-level extensions such as runNewGame and submitCompletedGame can
     * update it. Outside code sees only the read-only state below.
     */
    internal val _state = MutableStateFlow(SudokuUiState())
    val state: StateFlow<SudokuUiState> = _state.asStateFlow()
    /**
     * extraBufferCapacity of 1 lets tryEmit succeed without suspending. A SharedFlow with no
     * replay drops values when nobody is subscribed, and tryEmit returns false when the buffer is
     * full.
     */
    private val _achievementCompletions = MutableSharedFlow<AchievementCompletion>(extraBufferCapacity = 1)
    val achievementCompletions: SharedFlow<AchievementCompletion> = _achievementCompletions.asSharedFlow()
    /**
     * Set only when backgrounding paused a running regular game, so that foregrounding restarts
     * the timer in just that case.
     */
    private var resumeAfterBackground = false
    /**
     * Screen to return to when settings close. It is captured by openSettings and defaults to the
     * menu.
     */
    private var settingsReturnScreen: AppScreen = AppScreen.MENU

    init {
        // Loads persisted data once. Completed regular and daily games are dropped here so a
        // finished game is not offered for continuing.
        viewModelScope.launch {
            val settings = repository.loadSettings()
            val statistics = repository.loadStatistics()
            val savedGame = repository.loadGame()?.takeUnless { it.completed }
            val dailyGame = repository.loadDailyGame()?.takeUnless { it.completed }
            val session = repository.loadOnlineSession()
            val guestMode = repository.loadGuestMode()
            _state.update {
                it.copy(
                    settings = settings,
                    statistics = statistics,
                    game = savedGame,
                    dailyGame = dailyGame,
                    loading = false,
                    onlineSession = session,
                    guestMode = guestMode
                )
            }
            // Version info is optional. If the call fails, appVersionInfo stays as it was, and
            // submitCompletedGame does not treat that as blocking.
            runCatching { leaderboardApi.getAppVersion() }.onSuccess { appVersion ->
                _state.update { it.copy(appVersionInfo = appVersion) }
            }
            // A guest session is requested when none is stored, and also in guest mode, so a
            // stored session is replaced by a fresh guest one whenever guest mode is on.
            if (session == null || guestMode) ensureGuestSession()
        }
        // Keeps the clock used by the timers up to date.
        viewModelScope.launch {
            // Loops until viewModelScope is cancelled, which ends the delay. The 500 ms step
            // limits how stale a displayed time can get.
            while (true) {
                _state.update { it.copy(nowEpochMs = System.currentTimeMillis()) }
                delay(500)
            }
        }
    }

    fun startNewGame(gameType: GameType, difficulty: Difficulty) {
        // The generating flag is set before launching, so a second call that arrives while a
        // puzzle is still being generated returns here.
        if (_state.value.generating) return
        _state.update { it.copy(generating = true) }
        viewModelScope.launch {
            runNewGame(difficulty, gameType)
            // Cleared only after runNewGame has shown and saved the new game.
            _state.update { it.copy(generating = false) }
        }
    }

    fun continueGame() {
        val game = _state.value.game ?: return
        // A stopped timer restarts from now, while elapsedBeforeRunMs keeps the time already
        // played. A running timer is left alone.
        val resumedGame = if (game.runningSinceEpochMs == null) {
            game.copy(runningSinceEpochMs = System.currentTimeMillis())
        } else {
            game
        }
        updateGame(resumedGame)
        _state.update { it.copy(screen = AppScreen.GAME) }
    }

    fun openDailyChallenge() {
        // The screen switches first, so the daily view appears while refreshDailyChallenge loads
        // its data.
        _state.update { it.copy(screen = AppScreen.DAILY_CHALLENGE) }
        refreshDailyChallenge()
    }

    fun startDailyPuzzle() {
        val challenge = _state.value.dailyChallenge ?: return
        // Prefers the puzzle the server already has in progress, then the next one. With neither,
        // nothing starts.
        val puzzleIndex = challenge.activePuzzle?.index ?: challenge.nextPuzzleIndex ?: return
        viewModelScope.launch {
            _state.update { it.copy(dailyLoading = true, dailyMessage = null) }
            // Without a session the daily puzzle cannot be started, so the login-required message
            // is shown.
            val session = getOrCreateSession()
            if (session == null) {
                _state.update {
                    it.copy(
                        dailyLoading = false,
                        dailyMessage = getApplication<Application>().getString(R.string.daily_login_required)
                    )
                }
                return@launch
            }
            runCatching {
                // The server records the start; its startedAt becomes dailyStartedAtEpochMs below.
                leaderboardApi.startDailyPuzzle(challenge.challengeDate, puzzleIndex, session.token)
            }.onSuccess { started ->
                val existingGame = _state.value.dailyGame
                // A locally saved game for the same date and index is reused, so progress survives
                // reopening the puzzle. Otherwise a new game is built from the server's givens.
                val game = existingGame?.takeIf {
                    it.dailyChallengeDate == challenge.challengeDate &&
                        it.dailyPuzzleIndex == started.index
                } ?: run {
                    // Solving is CPU work, so it runs on Dispatchers.Default and not on the main
                    // thread.
                    val solution = withContext(Dispatchers.Default) {
                        // solveDailyPuzzle throws if no solution is found. That happens inside
                        // runCatching, so it is handled by the failure branch.
                        solveDailyPuzzle(started)
                    }
                    // runningSinceEpochMs is left unset, because acceptsPlayerInput lets daily
                    // games take input either way.
                    SavedGame(
                        difficulty = started.difficulty,
                        gameType = started.gameType,
                        puzzle = started.puzzle,
                        solution = solution,
                        board = started.puzzle,
                        mistakes = 0,
                        dailyChallengeDate = challenge.challengeDate,
                        dailyPuzzleIndex = started.index,
                        dailyStartedAtEpochMs = parseIsoEpochMs(started.startedAt)
                    ).let { savedGame ->
                        if (_state.value.settings.automaticNotes) {
                            // Same as runNewGame: the notes are filled in and the game is flagged,
                            // which affects its eligibility for scoring.
                            savedGame.copy(
                                notes = candidatesForAll(savedGame.board, savedGame.gameType),
                                automaticNotesUsed = true
                            )
                        } else {
                            savedGame
                        }
                    }
                }
                // The game is saved before the state switches to the daily game screen.
                repository.saveDailyGame(game)
                _state.update {
                    it.copy(
                        screen = AppScreen.DAILY_GAME,
                        dailyGame = game,
                        nowEpochMs = System.currentTimeMillis(),
                        dailyLoading = false
                    )
                }
            }.onFailure { error ->
                _state.update {
                    // The exception's own message is preferred (for example the one thrown by
                    // solveDailyPuzzle). The generic unavailable text is used only when that
                    // message is null.
                    it.copy(
                        dailyLoading = false,
                        dailyMessage = error.message
                            ?: getApplication<Application>().getString(R.string.daily_unavailable)
                    )
                }
                // Reloads the challenge so the screen shows the server's current state after the
                // failed start.
                refreshDailyChallenge()
            }
        }
    }

    /**
     * updateSettings changes state synchronously. startDailyPuzzle reads the setting only after
     * the server answers, so it already sees automaticNotes switched off and builds the game
     * without notes.
     */
    fun disableAutomaticNotesAndStartDailyPuzzle() {
        val settings = _state.value.settings
        if (settings.automaticNotes) {
            updateSettings(settings.copy(automaticNotes = false))
        }
        startDailyPuzzle()
    }

    fun finishDailyPuzzleView() {
        viewModelScope.launch {
            // The saved daily game is cleared in its own coroutine, while state is cleared at once
            // below.
            repository.saveDailyGame(null)
        }
        _state.update {
            it.copy(
                dailyGame = null,
                lastDailyResult = null,
                screen = AppScreen.DAILY_CHALLENGE
            )
        }
        refreshDailyChallenge()
    }

    fun retryDailySubmission() {
        // Only a completed daily game is submitted again; anything else is ignored.
        _state.value.dailyGame?.takeIf { it.completed }?.let(::submitCompletedDailyGame)
    }

    fun showScreen(screen: AppScreen) {
        _state.update { it.copy(screen = screen) }
        // Opening the leaderboard always reloads it with the current filters.
        if (screen == AppScreen.LEADERBOARD) {
            refreshLeaderboard()
        }
    }

    fun openSettings() {
        // Remembers the current screen so closeSettings can return to it.
        settingsReturnScreen = _state.value.screen
        _state.update { it.copy(screen = AppScreen.SETTINGS) }
    }

    fun closeSettings() {
        _state.update { it.copy(screen = settingsReturnScreen) }
    }

    fun returnToMenu() {
        // From a daily game, going back leads to the challenge screen instead of the menu, and the
        // daily timing is left untouched.
        if (_state.value.screen == AppScreen.DAILY_GAME) {
            _state.update { it.copy(screen = AppScreen.DAILY_CHALLENGE) }
            refreshDailyChallenge()
            return
        }
        val currentGame = _state.value.game
        // Pauses a running regular game by adding the time since runningSinceEpochMs to
        // elapsedBeforeRunMs. For example, 60 000 ms played before plus a run from 100 000 to 130
        // 000 gives 90 000 ms. The coercion stops a clock that went backwards from subtracting
        // time.
        if (currentGame?.runningSinceEpochMs != null) {
            val now = System.currentTimeMillis()
            updateGame(
                currentGame.copy(
                    elapsedBeforeRunMs = currentGame.elapsedBeforeRunMs +
                        (now - currentGame.runningSinceEpochMs).coerceAtLeast(0L),
                    runningSinceEpochMs = null
                )
            )
        }
        // Cleared so a later foreground event does not restart a game the user has left.
        resumeAfterBackground = false
        _state.update { it.copy(screen = AppScreen.MENU) }
    }

    fun onAppBackgrounded() {
        // Daily games are not paused or resumed by app lifecycle events.
        if (_state.value.screen == AppScreen.DAILY_GAME) return
        val game = _state.value.game
        // Records whether a running regular game on the game screen is being paused now, for
        // onAppForegrounded to read.
        resumeAfterBackground = _state.value.screen == AppScreen.GAME && game?.runningSinceEpochMs != null
        if (resumeAfterBackground && game != null) {
            val now = System.currentTimeMillis()
            updateGame(
                game.copy(
                    elapsedBeforeRunMs =
                        game.elapsedBeforeRunMs + (now - game.runningSinceEpochMs!!).coerceAtLeast(0L),
                    runningSinceEpochMs = null
                )
            )
        }
    }

    fun onAppForegrounded() {
        if (_state.value.screen == AppScreen.DAILY_GAME) return
        val game = _state.value.game
        // Restarts the timer only if the matching background call paused it and the user is still
        // on that unfinished game.
        if (resumeAfterBackground && _state.value.screen == AppScreen.GAME && game != null && !game.completed) {
            updateGame(
                game.copy(runningSinceEpochMs = System.currentTimeMillis())
            )
        }
        resumeAfterBackground = false
    }

    fun selectCell(index: Int) {
        val game = _state.value.activeGame ?: return
        // The selection goes through updateGame, so it is saved with the game like any other
        // change.
        updateGame(game.copy(selectedCell = index))
    }

    fun enterNumber(number: Int) {
        val game = _state.value.activeGame ?: return
        // Digits outside 1..size are ignored. For example, with size 9 both 0 and 10 are rejected.
        if (number !in 1..game.gameType.size) return
        val cell = game.selectedCell ?: return
        // Givens, paused regular games and finished games take no digits. Daily games accept input
        // even without a running timer.
        if (cell in game.fixedCells || !game.acceptsPlayerInput || game.completed) return
        if (game.noteMode) {
            toggleNote(cell, number)
            return
        }
        val board = game.board.toMutableList()
        board[cell] = number
        // Placing a digit removes that digit from the notes of every cell sharing its row, column
        // or box, then removes this cell's own notes.
        val notes = removePeerNotes(game.notes, cell, number, game.gameType).toMutableMap().also {
            it.remove(cell)
        }
        // Every wrong entry counts as a mistake, including entering the same wrong digit again.
        // Correcting it later does not lower the count.
        val mistakes = if (number != game.solution[cell]) game.mistakes + 1 else game.mistakes
        applyMove(current = game.copy(mistakes = mistakes), board = board, notes = notes)
    }

    fun erase() {
        val game = _state.value.activeGame ?: return
        val cell = game.selectedCell ?: return
        // Givens cannot be erased. Erasing clears both the digit and the cell's notes.
        if (cell in game.fixedCells || !game.acceptsPlayerInput) return
        val board = game.board.toMutableList().also { it[cell] = 0 }
        val notes = game.notes.toMutableMap().also { it.remove(cell) }
        // Routed through applyMove so the erase is recorded in history and can be undone.
        applyMove(game, board, notes)
    }

    fun undo() {
        val game = _state.value.activeGame ?: return
        // Restores the board and notes of the last snapshot. Selection, mistakes, hints and timer
        // fields keep their current values.
        val previous = game.history.lastOrNull() ?: return
        // completed is reset so the restored board can be solved again. updateGame is called
        // directly, so undo itself adds no history entry.
        updateGame(
            game.copy(
                board = previous.board,
                notes = previous.notes,
                history = game.history.dropLast(1),
                completed = false
            )
        )
    }

    fun toggleNoteMode() {
        val game = _state.value.activeGame ?: return
        val enabling = !game.noteMode
        // Automatic notes are filled only when note mode is being switched on with the setting
        // enabled. This replaces any existing notes, and once automaticNotesUsed is true it is
        // never switched back here.
        val shouldAutoAddNotes = enabling && _state.value.settings.automaticNotes
        updateGame(
            game.copy(
                noteMode = enabling,
                automaticNotesUsed = game.automaticNotesUsed || shouldAutoAddNotes,
                notes = if (shouldAutoAddNotes) {
                    candidatesForAll(game.board, game.gameType)
                } else {
                    game.notes
                }
            )
        )
    }

    fun useHint() {
        val currentState = _state.value
        var game = currentState.activeGame ?: return
        if (currentState.hintSecondsRemaining > 0 || !game.acceptsPlayerInput) return
        // The target is the selected cell if it is empty, otherwise the first empty cell in board
        // order. A full board gives no hint. For example, if the selected cell 4 is filled and the
        // zeros are at 7 and 12, the target is 7.
        val target = game.selectedCell?.takeIf { game.board[it] == 0 }
            ?: game.board.indexOfFirst { it == 0 }
            .takeIf { index -> index >= 0 }
            ?: return
        // The hint writes the solution digit, so it never adds a mistake, and peer notes are
        // cleared just as in enterNumber.
        val board = game.board.toMutableList().also { it[target] = game.solution[target] }
        val notes = removePeerNotes(game.notes, target, game.solution[target], game.gameType)
            .toMutableMap()
            .also { it.remove(target) }
        // The selection moves to the hinted cell, and hintAvailableAtEpochMs is set 30 000 ms
        // ahead.
        game = game.copy(
            selectedCell = target,
            hintsUsed = game.hintsUsed + 1,
            hintAvailableAtEpochMs = System.currentTimeMillis() + 30_000
        )
        // Going through applyMove lets a hint that fills the last empty cell complete the game.
        applyMove(game, board, notes)
    }

    fun togglePause() {
        val game = _state.value.activeGame ?: return
        // Daily games cannot be paused.
        if (game.isDailyChallenge) return
        val now = System.currentTimeMillis()
        // Switches between running and paused. Pausing adds the current run to elapsedBeforeRunMs,
        // as in returnToMenu.
        updateGame(
            if (game.runningSinceEpochMs == null) {
                game.copy(runningSinceEpochMs = now)
            } else {
                game.copy(
                    elapsedBeforeRunMs = game.elapsedBeforeRunMs + (now - game.runningSinceEpochMs).coerceAtLeast(0L),
                    runningSinceEpochMs = null
                )
            }
        )
    }

    fun updateSettings(settings: Settings) {
        // State changes at once, and saving runs in the background. Callers such as
        // disableAutomaticNotesAndStartDailyPuzzle rely on this order.
        _state.update { it.copy(settings = settings) }
        viewModelScope.launch {
            repository.saveSettings(settings)
        }
    }

    fun authenticationStarted() {
        // authenticating is cleared again by the success or failure paths of the sign-in functions
        // below.
        _state.update { it.copy(authenticating = true, onlineMessage = null) }
    }

    fun reportAuthDiagnostic(report: String) {
        _state.update {
            it.copy(
                authDiagnostic = report
            )
        }
    }

    /**
     * Sends the server auth code to the backend. Success switches to that account. Failure records
     * a diagnostic and falls back to a guest session.
     */
    fun authenticateWithGooglePlay(serverAuthCode: String) {
        viewModelScope.launch {
            _state.update { it.copy(authenticating = true, onlineMessage = null) }
            runCatching {
                leaderboardApi.authenticateGooglePlay(serverAuthCode)
            }.onSuccess { session ->
                repository.saveOnlineSession(session)
                // Leaving guest mode is saved as well, so init will not replace this session with
                // a guest one on the next launch.
                repository.saveGuestMode(false)
                _state.update {
                    it.copy(
                        onlineSession = session,
                        guestMode = false,
                        authenticating = false,
                        onlineMessage = getApplication<Application>()
                            .getString(R.string.connected_google_play)
                    )
                }
                // Reloads scores, which also clears the connected message through the shared
                // onlineMessage.
                refreshLeaderboard()
            }.onFailure { error ->
                val context = getApplication<Application>()
                // The diagnostic has one line each for stage, error message and exception class,
                // and ends with the log tag so the full trace can be found in Logcat.
                val diagnostic = buildString {
                    appendLine("${context.getString(R.string.diagnostic_stage)}: ${context.getString(R.string.backend_verification)}")
                    appendLine("${context.getString(R.string.diagnostic_status)}: ${error.message ?: context.getString(R.string.unknown_server_error)}")
                    appendLine("${context.getString(R.string.diagnostic_error_type)}: ${error::class.java.simpleName}")
                    append("Logcat-tag: $AUTH_LOG_TAG")
                }
                // Newlines become spaces so the log entry is a single line, and the throwable is
                // passed so its stack trace is logged too.
                Log.e(AUTH_LOG_TAG, diagnostic.replace('\n', ' '), error)
                _state.update {
                    it.copy(
                        authDiagnostic = diagnostic
                    )
                }
                // Falls back to a guest session and shows the failure text as its message.
                ensureGuestSession(getApplication<Application>().getString(R.string.google_play_login_failed))
            }
        }
    }

    fun activateGuestMode() {
        viewModelScope.launch {
            // Guest mode is saved before the session request, so it holds even if that request
            // fails.
            repository.saveGuestMode(true)
            _state.update { it.copy(guestMode = true) }
            ensureGuestSession(
                getApplication<Application>().getString(R.string.playing_as_guest)
            )
        }
    }

    /**
     * Signs in with the installation ID even if a session already exists. On success it replaces
     * the stored session, including a Google Play one.
     */
    fun ensureGuestSession(message: String? = null) {
        viewModelScope.launch {
            _state.update { it.copy(authenticating = true, onlineMessage = message) }
            val result = runCatching {
                leaderboardApi.authenticateGuest(repository.getOrCreateInstallationId())
            }
            result.onSuccess { session ->
                repository.saveOnlineSession(session)
                _state.update {
                    it.copy(
                        onlineSession = session,
                        authenticating = false,
                        onlineMessage = message
                    )
                }
            }
            // On failure any existing session stays. The offline text is used only when no message
            // was passed in.
            result.onFailure {
                _state.update {
                    it.copy(
                        authenticating = false,
                        onlineMessage = message ?: getApplication<Application>().getString(R.string.offline)
                    )
                }
            }
        }
    }

    fun setLeaderboardFilters(filters: LeaderboardFilters) {
        _state.update { it.copy(leaderboardFilters = filters) }
        // Changing the filters always reloads the leaderboard.
        refreshLeaderboard()
    }

    fun refreshLeaderboard() {
        // The filters are read before launching, so the request uses the ones in effect when this
        // was called.
        val filters = _state.value.leaderboardFilters
        viewModelScope.launch {
            // The shared onlineMessage is cleared at the start, so an earlier auth message
            // disappears here.
            _state.update { it.copy(leaderboardLoading = true, onlineMessage = null) }
            runCatching { leaderboardApi.getLeaderboard(filters) }
                .onSuccess { entries ->
                    _state.update { it.copy(leaderboardLoading = false, leaderboardEntries = entries) }
                }
                .onFailure {
                    _state.update {
                        it.copy(
                            leaderboardLoading = false,
                            onlineMessage = getApplication<Application>().getString(R.string.leaderboard_unavailable)
                        )
                    }
                }
        }
    }

    fun refreshDailyChallenge() {
        viewModelScope.launch {
            _state.update { it.copy(dailyLoading = true, dailyMessage = null) }
            val session = getOrCreateSession()
            // A missing session becomes a failure that carries the login-required text, so it
            // follows the same error path as a failed request.
            val challengeResult = when {
                session == null -> Result.failure(
                    IllegalStateException(getApplication<Application>().getString(R.string.daily_login_required))
                )
                else -> runCatching { leaderboardApi.getDailyChallenge(session.token) }
            }
            // The daily leaderboard is fetched even when the challenge request fails or there is
            // no session.
            val leaderboardResult = runCatching { leaderboardApi.getDailyLeaderboard() }
            challengeResult.onSuccess { challenge ->
                val savedDailyGame = _state.value.dailyGame
                // A saved daily game is kept only if it has the same date, matches the server's
                // active puzzle and is not completed. For example, a saved game for index 2 is
                // dropped when the server reports no active puzzle.
                val restoredGame = savedDailyGame
                    ?.takeIf { it.dailyChallengeDate == challenge.challengeDate }
                    ?.takeIf {
                        val activeIndex = challenge.activePuzzle?.index
                        activeIndex == it.dailyPuzzleIndex && !it.completed
                    }
                if (savedDailyGame != null && restoredGame == null) {
                    // The stored copy is removed too, so a stale daily game is not restored on the
                    // next launch.
                    repository.saveDailyGame(null)
                }
                _state.update {
                    it.copy(
                        dailyChallenge = challenge,
                        dailyGame = restoredGame
                    )
                }
            }
            leaderboardResult.onSuccess { entries ->
                _state.update { it.copy(dailyLeaderboardEntries = entries) }
            }
            // The challenge error takes priority over the leaderboard error. With no error, or a
            // blank message, the existing dailyMessage stays.
            val error = challengeResult.exceptionOrNull() ?: leaderboardResult.exceptionOrNull()
            _state.update {
                it.copy(
                    dailyLoading = false,
                    dailyMessage = error?.message?.takeIf(String::isNotBlank) ?: it.dailyMessage
                )
            }
        }
    }

    private fun toggleNote(cell: Int, number: Int) {
        val game = _state.value.activeGame ?: return
        val notes = game.notes.toMutableMap()
        val current = (notes[cell] ?: emptySet()).toMutableSet()
        // add returns false when the digit is already present, and it is then removed, which makes
        // this a toggle.
        if (!current.add(number)) current.remove(number)
        // Empty sets are removed instead of stored, so a cell is either missing from notes or has
        // at least one candidate.
        if (current.isEmpty()) notes.remove(cell) else notes[cell] = current
        // Writing a note also clears any digit in the cell, and this is recorded in history
        // through applyMove.
        val board = game.board.toMutableList().also { it[cell] = 0 }
        applyMove(game, board, notes)
    }

    private fun applyMove(current: SavedGame, board: List<Int>, notes: Map<Int, Set<Int>>) {
        // The previous board and notes are pushed onto history. Only the last 50 snapshots are
        // kept, so older moves cannot be undone.
        val history = (current.history + MoveSnapshot(current.board, current.notes)).takeLast(50)
        val currentTime = System.currentTimeMillis()
        var updated = current.copy(board = board, notes = notes, history = history)
        // Completion work runs once: only when the new board equals the solution and the game was
        // not already completed.
        if (board == current.solution && !current.completed) {
            val elapsedMs = current.elapsedMs(currentTime)
            // The timer is frozen by storing the total in elapsedBeforeRunMs and clearing
            // runningSinceEpochMs.
            updated = updated.copy(
                elapsedBeforeRunMs = elapsedMs,
                runningSinceEpochMs = null,
                completed = true
            )
            // Integer division truncates, so for example 125 999 ms counts as 125 s.
            val elapsed = elapsedMs / 1000
            val previous = _state.value.statistics
            val best = if (current.gameType == GameType.MINI) {
                previous.miniFastestTimes[current.difficulty]
            } else {
                previous.fastestTimes[current.difficulty]
            }
            // Keeps the lower time. For example, a best of 300 and an elapsed time of 280 give
            // 280. With no previous best, the elapsed time is used.
            val newBest = best?.let { minOf(it, elapsed) } ?: elapsed
            // runNewGame already counted regular games as played when they started, so only daily
            // games are counted here.
            val addedFinished = if (current.isDailyChallenge) 1 else 0
            // Fastest times are written only for CLASSIC and MINI. Any other game type leaves both
            // maps unchanged.
            val stats = previous.copy(
                gamesPlayed = previous.gamesPlayed + addedFinished,
                gamesWon = previous.gamesWon + 1,
                totalWinningTimeSeconds = previous.totalWinningTimeSeconds + elapsed,
                totalHints = previous.totalHints + updated.hintsUsed,
                automaticNotesWins = previous.automaticNotesWins + if (updated.automaticNotesUsed) 1 else 0,
                fastestTimes = if (current.gameType == GameType.CLASSIC) {
                    previous.fastestTimes + (current.difficulty to newBest)
                } else {
                    previous.fastestTimes
                },
                miniFastestTimes = if (current.gameType == GameType.MINI) {
                    previous.miniFastestTimes + (current.difficulty to newBest)
                } else {
                    previous.miniFastestTimes
                }
            )
            // State is updated before the asynchronous save, so the statistics screen reflects the
            // win at once.
            _state.update { it.copy(statistics = stats) }
            viewModelScope.launch {
                repository.saveStatistics(stats)
            }
            // tryEmit does not suspend. If nothing is collecting, the event is dropped.
            _achievementCompletions.tryEmit(
                AchievementCompletion(
                    gameType = updated.gameType,
                    difficulty = updated.difficulty,
                    elapsedSeconds = elapsed.toInt(),
                    hintsUsed = updated.hintsUsed,
                    mistakes = updated.mistakes,
                    totalWins = stats.gamesWon
                )
            )
            // The locally calculated breakdown is shown right away. The daily or online submission
            // may replace it with the server's breakdown.
            val breakdown = ScoreCalculator.calculate(
                gameType = current.gameType,
                difficulty = current.difficulty,
                timeSeconds = elapsed.toInt(),
                hintsUsed = updated.hintsUsed,
                mistakes = updated.mistakes
            )
            _state.update { it.copy(lastScoreBreakdown = breakdown) }
            // Daily games go to the daily endpoint. Regular games go to submitCompletedGame in a
            // new coroutine.
            if (updated.isDailyChallenge) {
                submitCompletedDailyGame(updated)
            } else {
                viewModelScope.launch { submitCompletedGame(updated) }
            }
        }
        // Runs for every move, completed or not, after any completion work above.
        updateGame(updated)
    }

    private fun submitCompletedDailyGame(game: SavedGame) {
        viewModelScope.launch {
            _state.update { it.copy(dailySubmitting = true, dailyMessage = null) }
            // Without a session the score stays local, and the pending message tells the user it
            // can be retried.
            val session = getOrCreateSession()
            if (session == null) {
                _state.update {
                    it.copy(
                        dailySubmitting = false,
                        dailyMessage =
                        getApplication<Application>().getString(R.string.daily_score_pending)
                    )
                }
                return@launch
            }
            // On success the local copy takes the server's timeSeconds as its elapsed time and
            // drops dailyStartedAtEpochMs. For example, timeSeconds 412 becomes 412 000 ms.
            runCatching {
                leaderboardApi.submitDailyPuzzle(game, session.token)
            }.onSuccess { result ->
                val localDailyGame = game.copy(
                    elapsedBeforeRunMs = result.timeSeconds * 1_000L,
                    dailyStartedAtEpochMs = null
                )
                repository.saveDailyGame(localDailyGame)
                // When eligible is false, the automatic-notes exclusion message is reused.
                _state.update {
                    it.copy(
                        dailySubmitting = false,
                        dailyGame = localDailyGame,
                        lastDailyResult = result,
                        lastScoreBreakdown = result.breakdown,
                        dailyMessage = if (result.eligible) {
                            getApplication<Application>().getString(R.string.daily_score_submitted)
                        } else {
                            getApplication<Application>().getString(R.string.score_excluded_automatic_notes)
                        }
                    )
                }
            }.onFailure { error ->
                _state.update {
                    it.copy(
                        dailySubmitting = false,
                        dailyMessage = error.message
                            ?: getApplication<Application>().getString(R.string.score_not_submitted)
                    )
                }
            }
        }
    }

    /**
     * Reuses the session in state. Otherwise it signs in as a guest and stores the result both on
     * disk and in state. Any failure returns null, and callers show their own message.
     */
    private suspend fun getOrCreateSession(): OnlineSession? {
        _state.value.onlineSession?.let { return it }
        val session = runCatching {
            leaderboardApi.authenticateGuest(repository.getOrCreateInstallationId())
        }.getOrNull() ?: return null
        repository.saveOnlineSession(session)
        _state.update { it.copy(onlineSession = session) }
        return session
    }

    /**
     * Replaces the game in state and saves it in a launched coroutine, so callers never wait on
     * storage.
     */
    private fun updateGame(game: SavedGame) {
        // Daily games are stored in dailyGame and their own slot, never in game. nowEpochMs is
        // refreshed so timers read from the same instant.
        if (game.isDailyChallenge) {
            _state.update { it.copy(dailyGame = game, nowEpochMs = System.currentTimeMillis()) }
            viewModelScope.launch {
                repository.saveDailyGame(game)
            }
            return
        }
        _state.update { it.copy(game = game, nowEpochMs = System.currentTimeMillis()) }
        viewModelScope.launch {
            repository.saveGame(game)
        }
    }

    /**
     * Parses a timestamp in exactly this pattern, with milliseconds and an X zone offset. A new
     * SimpleDateFormat is made per call because instances are not thread-safe. A failed or null
     * parse falls back to the current time.
     */
    private fun parseIsoEpochMs(value: String): Long {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return runCatching { formatter.parse(value)?.time }
            .getOrNull()
            ?: System.currentTimeMillis()
    }

    /**
     * Daily games always accept input. Regular games accept input only while their timer runs, so
     * a paused game is locked.
     */
    private val SavedGame.acceptsPlayerInput: Boolean
        get() = isDailyChallenge || runningSinceEpochMs != null

    /**
     * Builds notes for every empty cell from SudokuEngine.validCandidates. Cells with no
     * candidates get no entry, and existing notes are not merged in.
     */
    internal fun candidatesForAll(board: List<Int>, gameType: GameType): Map<Int, Set<Int>> = buildMap {
        board.indices.filter { board[it] == 0 }.forEach { index ->
            val candidates = SudokuEngine.validCandidates(board, index, gameType)
            if (candidates.isNotEmpty()) put(index, candidates)
        }
    }

    private fun removePeerNotes(
        notes: Map<Int, Set<Int>>,
        cell: Int,
        number: Int,
        gameType: GameType
    ): Map<Int, Set<Int>> {
        // Cells are indexed row by row with size columns. For example, with size 9, cell 40 is row
        // 4, column 4.
        val row = cell / gameType.size
        val column = cell % gameType.size
        val affected = notes.keys.filter { index ->
            val peerRow = index / gameType.size
            val peerColumn = index % gameType.size
            // Cells in the same box share both row/boxRows and column/boxColumns. For example,
            // with 3 by 3 boxes, cell 40 and cell 30 (row 3, column 3) are both in box (1,1).
            peerRow == row ||
                peerColumn == column ||
                peerRow / gameType.boxRows == row / gameType.boxRows &&
                peerColumn / gameType.boxColumns == column / gameType.boxColumns
        }
        val result = notes.toMutableMap()
        // The cell itself matches its own row, so its notes lose the digit too. Callers then
        // remove that cell's entry entirely.
        affected.forEach { index ->
            val updated = (result[index] ?: emptySet()) - number
            // Sets left empty are removed, in line with toggleNote.
            if (updated.isEmpty()) result.remove(index) else result[index] = updated
        }
        return result
    }
}
