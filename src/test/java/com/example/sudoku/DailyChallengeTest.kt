/*
 * Drives the daily challenge through the UI against GameServerStandIn: starting the first stage,
 * solving and submitting it, retrying a submission that failed, the automatic-notes warning, and
 * restoring a saved daily game. Before each test, AppHarness starts a fresh server, clears
 * DataStore and resets PlayGames, so no test sees another test's stages or scores. A stage can
 * only be started after openDailyChallenge, because its start button appears only once the
 * challenge has been fetched.
 */
package com.example.sudoku

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.DailyStageStatus
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.SavedGame
import com.google.android.gms.games.PlayGames
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DailyChallengeTest {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    /**
     * The harness is the outer rule, so its server and cleared storage are ready before the
     * compose rule starts, and its activity is closed only after the compose rule ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * This is read from the view model on every access. It stays null until the app has received
     * the challenge from the server.
     */
    private val challenge get() = app.state.dailyChallenge

    private fun openDailyChallenge() {
        app.tap(app.text(R.string.daily_challenge))
        // The test waits for dailyLoading to clear as well as for a challenge to exist, so the
        // buttons it taps belong to the finished fetch.
        app.waitFor { challenge != null && !app.state.dailyLoading }
    }

    /**
     * label is a string resource id. It is resolved through app.text, so the tap matches whatever
     * text the app shows for it.
     */
    private fun startStage(label: Int) {
        openDailyChallenge()
        app.tap(app.text(label))
        app.waitFor { app.state.screen == AppScreen.DAILY_GAME }
    }

    @Test
    fun firstStageIsPlayedSubmittedAndTheNextOneOffered() {
        app.launch()
        startStage(R.string.start_daily_challenge)
        app.solve()
        app.waitFor { app.state.dailyMessage == app.text(R.string.daily_score_submitted) }
        assertTrue(app.state.lastDailyResult!!.eligible)
        app.tap(app.text(R.string.back_to_daily_challenge) + " - Mini Sudoku Easy")
        app.waitFor { challenge?.stages?.first()?.status == DailyStageStatus.COMPLETED }
        // The first of the three stages is done, so index 1 is next.
        assertEquals(1, challenge!!.nextPuzzleIndex)
        assertTrue(app.nodes(app.text(R.string.start_next_puzzle)).isNotEmpty())
        app.waitFor { app.state.dailyLeaderboardEntries.isNotEmpty() }
        // Only this player has finished a stage today, so the daily leaderboard has exactly one
        // row.
        assertEquals(app.state.onlineSession!!.player.playerId, app.state.dailyLeaderboardEntries.single().playerId)
    }

    @Test
    fun failedSubmissionIsRetriedOnceTheServerIsBack() {
        app.launch()
        startStage(R.string.start_daily_challenge)
        // Once this flag is set, every call to the server answers 503 with "Server unavailable",
        // and the app is expected to show that text as dailyMessage.
        app.server.unavailable = true
        app.solve()
        app.waitFor { app.state.dailyMessage == "Server unavailable" }
        app.server.unavailable = false
        // The server answers again, so the retry resubmits the finished stage, and the app is
        // expected to show the success message.
        app.tap(app.text(R.string.retry_submission))
        app.waitFor { app.state.dailyMessage == app.text(R.string.daily_score_submitted) }
    }

    @Test
    fun automaticNotesWarningCanTurnThemOffBeforeStarting() {
        app.launch()
        // Automatic notes are switched on before the challenge is opened. Starting a stage then
        // shows the warning, which offers to switch them off and start.
        app.viewModel.updateSettings(app.state.settings.copy(automaticNotes = true))
        openDailyChallenge()
        app.tap(app.text(R.string.start_daily_challenge))
        app.tap(app.text(R.string.daily_disable_notes_and_start))
        app.waitFor { app.state.screen == AppScreen.DAILY_GAME }
        assertFalse(app.state.settings.automaticNotes)
        assertFalse(app.state.dailyGame!!.automaticNotesUsed)
    }

    @Test
    fun savedDailyGameIsRestoredOnlyForTheSameDateAndActiveStage() {
        // One guest player throughout: a Play Games sign-in at restart would be another player.
        PlayGames.refuseSignIn = true
        app.launch()
        startStage(R.string.start_daily_challenge)
        // indexOf(0) finds the first empty cell. One correct entry makes the saved board differ
        // from the puzzle, so a restored board can be told apart from a fresh one.
        val cell = app.state.dailyGame!!.board.indexOf(0)
        app.tapCell(cell)
        app.tapNumber(app.state.dailyGame!!.solution[cell])
        val board = app.state.dailyGame!!.board
        // Without this wait, the restart could read an older save from DataStore.
        app.awaitSaved()
        // With sign-in refused, launch must not wait for a session, so it waits only for loading
        // to finish.
        app.restart(online = false)
        openDailyChallenge()
        // Opening the challenge is enough to restore the saved board, before any stage button is
        // tapped.
        assertEquals(board, app.state.dailyGame?.board)
        app.tap(app.text(R.string.continue_puzzle))
        app.waitFor { app.state.screen == AppScreen.DAILY_GAME }
        assertEquals(board, app.state.dailyGame!!.board)

        // The date 2000-01-01 is never the server's current UTC date, so the app has to drop this
        // game. The same board serves as puzzle, solution and board.
        val yesterday = SavedGame(
            difficulty = Difficulty.EASY, puzzle = board, solution = board, board = board,
            dailyChallengeDate = "2000-01-01", dailyPuzzleIndex = 0
        )
        runBlocking { app.viewModel.repository.saveDailyGame(yesterday) }
        app.restart(online = false)
        openDailyChallenge()
        // The stale game is cleared both from the state and from DataStore.
        assertNull(app.state.dailyGame)
        assertNull(runBlocking { app.viewModel.repository.loadDailyGame() })
    }
}
