/*
 * Draws the daily challenge screen from SudokuUiState and sends user actions to SudokuViewModel
 * through reference objects built from it. A single LazyColumn holds, in order, the summary card
 * with its countdown, the unavailable notice, one card per stage, the start area, the leaderboard
 * heading and rows, and a trailing spacer. A remembered showWarning flag is shared by the start
 * area and the automatic-notes dialog drawn after the column; the dialog shows while the flag is
 * true, and a dismissal clears it.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.R
import com.example.sudoku.domain.DailyChallengeStage
import com.example.sudoku.domain.DailyLeaderboardEntry
import com.example.sudoku.domain.DailyStageStatus
import com.example.sudoku.ui.theme.successGreen

@Composable
internal fun DailyChallengeScreen(state: SudokuUiState, viewModel: SudokuViewModel) {
    val challenge = state.dailyChallenge
    val entries = state.dailyLeaderboardEntries
    val currentPlayerId = state.onlineSession?.player?.playerId
    // Remembered so the dialog flag survives recomposition; it lasts only while this screen stays
    // in composition.
    val showWarning = remember { WarningStateInitializer() }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.daily_challenge), ReturnToMenuFromDailyChallengeReference(viewModel)) {
            // Refresh is disabled while a daily load runs, so no second load is started from here.
            IconButton(RefreshDailyChallengeReference(viewModel), enabled = !state.dailyLoading) {
                Icon(Icons.Rounded.Refresh, stringResource(R.string.refresh))
            }
        }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            item {
                Surface(Modifier.fillMaxWidth().padding(bottom = 12.dp), shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.primaryContainer) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.daily_three_puzzles), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.daily_same_for_everyone), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The countdown row appears only once a challenge has loaded; the seconds
                        // come from dailySecondsRemaining in state, not from the challenge itself.
                        if (challenge != null) {
                            Spacer(Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Rounded.Timer, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
                                Spacer(Modifier.width(6.dp))
                                Text(stringResource(R.string.daily_ends_in, formatTime(state.dailySecondsRemaining)), fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
            // Shown only when loading has finished without a challenge; during a load with no
            // challenge the list has neither this notice nor any stage card.
            if (challenge == null && !state.dailyLoading) item {
                Text(stringResource(R.string.daily_unavailable), Modifier.padding(bottom = 12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Cards are numbered from 1 by list position, not by stage.index; a null challenge
            // gives no cards.
            itemsIndexed(challenge?.stages.orEmpty()) { index, stage -> DailyStageCard(index + 1, stage) }
            // hasActiveDailyGame is true when either a local daily game exists or the server
            // reports an activePuzzle; either source alone is enough.
            item {
                with(
                    DailyChallengeScreenItem(
                        challenge = challenge,
                        loading = state.dailyLoading,
                        automaticNotesEnabled = state.settings.automaticNotes,
                        hasActiveDailyGame = state.dailyGame != null || challenge?.activePuzzle != null,
                        showAutomaticNotesWarning = showWarning,
                        onStart = StartDailyPuzzleRef(viewModel),
                        message = state.dailyMessage,
                    ),
                ) { invoke() }
            }
            item {
                Column(Modifier.padding(top = 22.dp, bottom = 8.dp)) {
                    Text(stringResource(R.string.daily_leaderboard), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.daily_leaderboard_resets), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // An empty leaderboard gets one placeholder row instead of no rows at all.
            if (entries.isEmpty()) {
                item { Text(stringResource(R.string.daily_no_scores), Modifier.padding(vertical = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            } else {
                // Rows are built by index from entries; LazyColumn requires the keys made for the
                // entries to be unique, so two entries with the same key would make the list
                // throw.
                items(
                    count = entries.size,
                    key = ItemKeyLambda(DailyLeaderboardPlayerIdSelector, entries),
                    contentType = ItemContentTypeLambda(DefaultContentTypeLambda, entries),
                ) { index -> with(LeaderboardItemContent(entries, currentPlayerId)) { invoke(index) } }
            }
            // Trailing space keeps the last row clear of the navigation bar.
            item { Spacer(Modifier.navigationBarsPadding().height(12.dp)) }
        }
    }
    // Drawn outside the LazyColumn so it belongs to no list item; tapping outside or pressing back
    // only clears the flag and starts nothing.
    if (showWarning.value) {
        AlertDialog(
            onDismissRequest = { showWarning.value = false },
            confirmButton = {
                TextButton(DailyChallengeScreenWarningConfirm(DisableAutomaticNotesAndStartDailyPuzzleReference(viewModel), showWarning)) {
                    Text(stringResource(R.string.daily_disable_notes_and_start))
                }
            },
            dismissButton = {
                TextButton(DailyChallengeScreenWarningStart(StartDailyPuzzleRef(viewModel), showWarning)) {
                    Text(stringResource(R.string.daily_continue_unranked))
                }
            },
            title = { Text(stringResource(R.string.daily_automatic_notes_title)) },
            text = { Text(stringResource(R.string.daily_automatic_notes_message)) },
        )
    }
}

/**
 * number is the 1-based position shown to the player; the badge on the left comes from
 * DailyStageCardLabel, and the right side depends on status.
 */
@Composable
private fun DailyStageCard(number: Int, stage: DailyChallengeStage) {
    Surface(Modifier.fillMaxWidth().padding(bottom = 8.dp), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.primary.copy(alpha = .12f)) { DailyStageCardLabel(stage)() }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.daily_puzzle_number, number), fontWeight = FontWeight.Bold)
                Text(stage.difficulty.localizedLabel(), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A completed stage with no time or score from the server shows 0 for each instead of
            // failing.
            when (stage.status) {
                DailyStageStatus.LOCKED -> Icon(Icons.Rounded.Lock, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                DailyStageStatus.IN_PROGRESS -> Text(stringResource(R.string.in_progress), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                DailyStageStatus.COMPLETED -> Column(horizontalAlignment = Alignment.End) {
                    Icon(Icons.Rounded.CheckCircle, null, tint = successGreen)
                    Text(
                        stringResource(R.string.daily_progress_time, formatTime((stage.timeSeconds ?: 0).toLong()), stage.score ?: 0),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/**
 * The subtitle is the completed count out of a fixed 3 and the entry's time: 2 puzzles and 754
 * seconds give "2/3 • " followed by formatTime(754).
 */
@Composable
internal fun DailyLeaderboardRow(entry: DailyLeaderboardEntry, isCurrentPlayer: Boolean) {
    RankedPlayerRow(
        entry.rank,
        entry.avatarUrl,
        entry.displayName,
        "${entry.completedPuzzles}/3 • ${formatTime(entry.timeSeconds.toLong())}",
        entry.score,
        isCurrentPlayer,
    )
    // Gap below each row, drawn after it, so the last row gets one too.
    Spacer(Modifier.height(7.dp))
}
