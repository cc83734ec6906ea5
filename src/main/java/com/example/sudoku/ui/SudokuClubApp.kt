/*
 * Routes the app between its screens and draws the main menu. SudokuClubApp collects the view
 * model's state flow and picks one screen from state.screen, passing it parts of the state and
 * reference objects that wrap the view model. The sign-in, language and notification callbacks
 * come from the caller and reach only the settings screen. MenuScreen keeps the game type and
 * difficulty choices in local state and hands both to the view model when a new game starts. It
 * also offers to continue an unfinished saved game and shows the version or update status at the
 * bottom.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.BuildConfig
import com.example.sudoku.R
import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.ui.theme.SudokuTheme

/**
 * The app's root: collects the view model's state, applies the theme and shows the screen that
 * state.screen names.
 */
@Composable
fun SudokuClubApp(
    viewModel: SudokuViewModel,
    onSignIn: () -> Unit,
    appLanguageTag: String,
    onLanguageChange: (String) -> Unit,
    onDailyNotificationsChange: (Boolean) -> Unit,
) {
    // collectAsState makes each new state value recompose this tree, so the screen shown always
    // follows state.screen.
    val state by viewModel.state.collectAsState()
    // The theme reads darkTheme from the settings in state, so toggling it on the settings screen
    // recolours every screen on the next recomposition.
    SudokuTheme(darkTheme = state.settings.darkTheme) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            when (state.screen) {
                AppScreen.MENU -> MenuScreen(state, viewModel)
                // GAME and DAILY_GAME share one composable and receive the same state and view
                // model.
                AppScreen.GAME, AppScreen.DAILY_GAME -> GameScreen(state, viewModel)
                AppScreen.DAILY_CHALLENGE -> DailyChallengeScreen(state, viewModel)
                AppScreen.SETTINGS -> SettingsScreen(state, viewModel, onSignIn, appLanguageTag, onLanguageChange, onDailyNotificationsChange)
                // Statistics gets only the statistics object and a back callback, not the whole
                // state.
                AppScreen.STATISTICS -> StatisticsScreen(state.statistics, ReturnToMenuReference(viewModel))
                AppScreen.ABOUT -> AboutScreen(ReturnToMenuFromAboutReference(viewModel))
                // The safe-call chain makes currentPlayerId null when there is no online session
                // or it has no player.
                AppScreen.LEADERBOARD -> LeaderboardScreen(
                    entries = state.leaderboardEntries,
                    filters = state.leaderboardFilters,
                    currentPlayerId = state.onlineSession?.player?.playerId,
                    loading = state.leaderboardLoading,
                    message = state.onlineMessage,
                    onFiltersChanged = SetLeaderboardFiltersReference(viewModel),
                    onRefresh = RefreshLeaderboardReference(viewModel),
                    onBack = ReturnToMenuFromLeaderboardReference(viewModel),
                )
            }
        }
    }
}

@Composable
private fun MenuScreen(state: SudokuUiState, viewModel: SudokuViewModel) {
    // remember keeps the choices across recompositions but not once MenuScreen leaves composition.
    // The when above removes it whenever another screen shows, so the choices reset to Classic and
    // Easy on return.
    val gameType = remember { mutableStateOf(GameType.CLASSIC) }
    val difficulty = remember { mutableStateOf(Difficulty.EASY) }
    Column(
        Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(stringResource(R.string.app_name), fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
        Text(stringResource(R.string.tagline), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(6.dp))
        Text(stringResource(R.string.choose_game), fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // One card per GameType entry, sharing the row equally through weight(1f). The card
            // that matches the local choice uses primaryContainer.
            GameType.entries.forEach { type ->
                val selected = gameType.value == type
                Surface(
                    onClick = GameTypeSelection(type, gameType),
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(16.dp),
                    color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
                ) {
                    Column(Modifier.padding(14.dp)) {
                        // Any type other than MINI gets the classic labels.
                        Text(stringResource(if (type == GameType.MINI) R.string.mini else R.string.classic), fontWeight = FontWeight.Bold)
                        Text(stringResource(if (type == GameType.MINI) R.string.mini_6x6 else R.string.classic_9x9), fontSize = 12.sp)
                    }
                }
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Difficulty.entries.forEach { level ->
                FilterChip(
                    selected = difficulty.value == level,
                    onClick = { difficulty.value = level },
                    label = { Text(level.localizedLabel()) },
                )
            }
        }
        // The clue count is recomputed from both local choices on each recomposition, so switching
        // the game type changes the number even when the difficulty stays the same.
        Text(
            stringResource(R.string.approximately_starting_clues, difficulty.value.targetClues(gameType.value)),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The button is disabled while state.generating is true, so a second tap cannot start
        // another game until generation ends. The click passes the current local choices to the
        // view model.
        Button(
            onClick = { StartNewGameRef(viewModel)(gameType.value, difficulty.value) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !state.generating,
            shape = RoundedCornerShape(16.dp),
        ) {
            if (state.generating) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.generating_unique_puzzle))
            } else {
                Text(stringResource(R.string.new_game))
            }
        }
        // Copying state.game into a local val lets the null check below smart-cast it for every
        // use inside the block.
        val saved = state.game
        // A completed saved game offers no continue button.
        if (saved != null && !saved.completed) {
            OutlinedButton(ContinueGameReference(viewModel), Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.continue_game))
                    // elapsedMs is given state.nowEpochMs and divided by 1,000 to get seconds for
                    // formatTime, so 125,000 ms shows as 125 seconds' worth of time.
                    Text(
                        "${stringResource(R.string.in_progress)} · ${saved.gameType.shortLabel} · ${saved.difficulty.localizedLabel()} · ${formatTime(saved.elapsedMs(state.nowEpochMs) / 1_000)}",
                        fontSize = 11.sp,
                    )
                }
            }
        }
        MenuButton(stringResource(R.string.daily_challenge), OpenDailyChallengeReference(viewModel))
        MenuButton(stringResource(R.string.leaderboard), ShowLeaderboardAction(viewModel))
        MenuButton(stringResource(R.string.statistics), ShowStatisticsAction(viewModel))
        MenuButton(stringResource(R.string.settings), OpenSettingsReference(viewModel))
        MenuButton(stringResource(R.string.about_app), ShowAboutAction(viewModel))
        // The branches are checked in order. Without version info only the build's version name
        // shows. An unsupported build shows the update-required text even when updateAvailable is
        // also true. Only a supported build with no update shows up to date plus the version. The
        // error colour applies only when isSupported is false; a null version does not equal
        // false, so it keeps the normal colour.
        val version = state.appVersionInfo
        Text(
            when {
                version == null -> stringResource(R.string.version_footer, BuildConfig.VERSION_NAME)
                !version.isSupported -> stringResource(R.string.update_required, version.latestVersionName)
                version.updateAvailable -> stringResource(R.string.update_available, version.latestVersionName)
                else -> stringResource(R.string.app_up_to_date) + " · " + stringResource(R.string.version_footer, BuildConfig.VERSION_NAME)
            },
            modifier = Modifier.fillMaxWidth(),
            fontSize = 12.sp,
            color = if (version?.isSupported == false) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun MenuButton(label: String, onClick: () -> Unit) {
    // Every menu entry shares this 48dp outlined style, a little lower than the 52dp start and
    // continue buttons.
    OutlinedButton(onClick, Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(16.dp)) { Text(label) }
}
