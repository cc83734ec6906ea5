/*
 * Renders the active game and routes its input to SudokuViewModel through reference objects built
 * from it. GameScreen has two layouts: a solved game gets the celebration with a single action, an
 * unsolved one gets the square board, a row of number buttons and the action row. SudokuBoard
 * walks the grid box by box and hands each cell's index, given flag and error flag to BoardCell,
 * which colours the cell by the selection and draws either its value or its notes. Sound and the
 * error check are read from state on each recomposition, and the error check decides whether
 * conflicts are computed at all.
 */
package com.example.sudoku.ui

import android.view.SoundEffectConstants
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.R
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.SudokuEngine

/** The GAME and DAILY_GAME screens: the active game's board, its controls and, once solved, the celebration. */
@Composable
internal fun GameScreen(state: SudokuUiState, viewModel: SudokuViewModel) {
    // Draws nothing when there is no active game.
    val game = state.activeGame ?: return
    val view = LocalView.current
    val sound = state.settings.soundEnabled
    // Keyed on the game's id and completion, so the click plays once when a game turns completed,
    // not on every recomposition; it runs again if the screen re-enters composition with a
    // completed game.
    LaunchedEffect(game.completionId, game.completed) {
        if (game.completed && sound) view.playSoundEffect(SoundEffectConstants.CLICK)
    }
    // The whole screen scrolls, so the square board and the controls stay reachable on short
    // screens.
    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(ReturnToMenuRef(viewModel)) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.main_menu)) }
            Column(Modifier.weight(1f)) {
                Text("${game.difficulty.localizedLabel()} · ${game.gameType.shortLabel}", fontWeight = FontWeight.Bold)
                Text(
                    "${stringResource(R.string.time)} ${formatTime(state.elapsedSeconds)} · ${stringResource(R.string.mistakes)} ${game.mistakes}",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            IconButton(OpenSettingsGameRef(viewModel)) { Icon(Icons.Rounded.Settings, stringResource(R.string.settings)) }
        }
        // A solved game shows the celebration instead of the board; return@Column ends the
        // column's content here, so nothing below is drawn.
        if (game.completed) {
            val daily = game.isDailyChallenge
            CelebrationOverlay(
                game = game,
                breakdown = state.lastScoreBreakdown,
                onlineMessage = if (daily) {
                    // For a daily game, the submitting text replaces dailyMessage while submission
                    // runs.
                    if (state.dailySubmitting) stringResource(R.string.submitting_result) else state.dailyMessage
                } else {
                    state.onlineMessage
                },
                onAction = if (daily) FinishDailyPuzzleViewReference(viewModel) else ({ StartNewGameReference(viewModel)(game.gameType, game.difficulty) }),
                actionEnabled = if (daily) !state.dailySubmitting else !state.generating,
                elapsedSeconds = state.elapsedSeconds,
                actionLabel = stringResource(if (daily) R.string.back_to_daily_challenge else R.string.new_game),
            )
            if (game.automaticNotesUsed) {
                Text(stringResource(R.string.won_with_automatic_notes), Modifier.fillMaxWidth(), fontSize = 12.sp)
            }
            // Retry shows only for a daily game that is not submitting and has no lastDailyResult
            // yet.
            if (daily && !state.dailySubmitting && state.lastDailyResult == null) {
                OutlinedButton(RetryDailySubmissionReference(viewModel), Modifier.fillMaxWidth()) { Text(stringResource(R.string.retry_submission)) }
            }
            return@Column
        }
        // Daily games never count as paused; any other game is paused when runningSinceEpochMs is
        // null.
        val paused = !game.isDailyChallenge && game.runningSinceEpochMs == null
        // aspectRatio(1f) keeps the board square at full width, and the pause overlay fills the
        // same box.
        Box(Modifier.fillMaxWidth().aspectRatio(1f)) {
            SudokuBoard(game, state.settings.automaticErrorCheck, SelectCellRef(viewModel))
            // The overlay hides the board completely, and a tap on it toggles pause through the
            // same reference as the pause button.
            if (paused) {
                Column(
                    Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).clickable(onClick = TogglePauseRef(viewModel)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.game_paused), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.tap_to_continue), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            val enterNumber = EnterNumberRef(viewModel)
            // One button per digit from 1 to gameType.size; weight(1f) shares the row equally
            // among them.
            for (number in 1..game.gameType.size) {
                // The click sound plays before the number is entered, and only when sound is
                // enabled.
                Button(
                    onClick = {
                        if (sound) view.playSoundEffect(SoundEffectConstants.CLICK)
                        enterNumber(number)
                    },
                    modifier = Modifier.weight(1f).height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    contentPadding = PaddingValues(0.dp),
                ) { Text("$number", fontSize = 20.sp) }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // While hintSecondsRemaining is above 0 the label shows the countdown, but the button
            // stays clickable and still calls UseHintRef.
            val hintWait = state.hintSecondsRemaining
            GameAction(stringResource(R.string.undo), UndoRef(viewModel))
            GameAction(stringResource(R.string.erase), EraseRef(viewModel))
            GameAction(stringResource(R.string.notes), ToggleNoteModeRef(viewModel), active = game.noteMode)
            GameAction(if (hintWait > 0) stringResource(R.string.hint_countdown, hintWait) else stringResource(R.string.hint), UseHintRef(viewModel))
            // Daily games get no pause button, in line with the paused rule above.
            if (!game.isDailyChallenge) {
                GameAction(stringResource(if (paused) R.string.resume else R.string.pause), TogglePauseRef(viewModel))
            }
        }
    }
}

/**
 * weight(1f) gives each action an equal share of the row; an active action gets a 2 dp primary
 * border instead of a 1 dp outline, and labels stay on one line.
 */
@Composable
private fun RowScope.GameAction(label: String, onClick: () -> Unit, active: Boolean = false) {
    OutlinedButton(
        onClick,
        Modifier.weight(1f),
        shape = RoundedCornerShape(12.dp),
        contentPadding = PaddingValues(2.dp),
        border = BorderStroke(if (active) 2.dp else 1.dp, if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline),
    ) { Text(label, fontSize = 11.sp, maxLines = 1) }
}

/**
 * Givens are bold, entries in the primary colour; with the error check on, cells in conflict and
 * entries that differ from the solution show in the error colour.
 */
@Composable
private fun SudokuBoard(game: SavedGame, errorCheck: Boolean, onSelect: (Int) -> Unit) {
    val type = game.gameType
    // conflictingCells is computed only with the error check on; otherwise an empty set stands in.
    val conflicts = if (errorCheck) SudokuEngine.conflictingCells(game.board, type) else emptySet()
    val colors = MaterialTheme.colorScheme
    // fixedCells is rebuilt on each read, so it is read once for the whole board.
    val fixed = game.fixedCells
    // Boxes are laid out as boxRows x boxColumns blocks, each with a stronger border.
    Column(Modifier.fillMaxSize().border(2.dp, colors.onSurface)) {
        // The outer loops count boxes: size / boxRows bands down and size / boxColumns boxes
        // across, each box holding boxRows by boxColumns cells.
        repeat(type.size / type.boxRows) { boxRow ->
            Row(Modifier.weight(1f)) {
                repeat(type.size / type.boxColumns) { boxColumn ->
                    Column(Modifier.weight(1f).fillMaxSize().border(1.dp, colors.onSurface)) {
                        repeat(type.boxRows) { r ->
                            Row(Modifier.weight(1f)) {
                                repeat(type.boxColumns) { c ->
                                    val index = (boxRow * type.boxRows + r) * type.size + boxColumn * type.boxColumns + c
                                    // index is the row-major cell number: with size 9 and 3x3
                                    // boxes, boxRow 1, r 2, boxColumn 2, c 0 give (1*3+2)*9+2*3+0
                                    // = 51, row 5, column 6. An empty cell differs from the
                                    // solution, but BoardCell uses wrong only for non-zero values.
                                    BoardCell(game, index, index in fixed, errorCheck && (index in conflicts || game.board[index] != game.solution[index]), onSelect)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RowScope.BoardCell(game: SavedGame, index: Int, given: Boolean, wrong: Boolean, onSelect: (Int) -> Unit) {
    val type = game.gameType
    val size = type.size
    val selected = game.selectedCell
    val colors = MaterialTheme.colorScheme
    val value = game.board[index]
    val row = index / size
    val column = index % size
    // A peer shares the selected cell's row, column or box; with size 9 and 3x3 boxes, selected 40
    // (row 4, column 4) and cell 30 (row 3, column 3) both fall in box row 1, box column 1.
    val peer = selected != null && (selected / size == row || selected % size == column ||
        selected / size / type.boxRows == row / type.boxRows && selected % size / type.boxColumns == column / type.boxColumns)
    // The selected cell is also its own peer, so its check has to come first.
    val background = when {
        index == selected -> colors.primaryContainer
        peer -> colors.primary.copy(alpha = .08f)
        else -> Color.Transparent
    }
    // Every cell, given or not, is clickable and reports its index; the "cell-" plus index test
    // tag lets UI tests find it.
    Box(
        Modifier.weight(1f).fillMaxSize().background(background).border(0.25.dp, colors.outline).clickable { onSelect(index) }.testTag("cell-$index"),
        contentAlignment = Alignment.Center,
    ) {
        // 0 means empty: the cell shows its notes, if any, instead of a value.
        if (value != 0) {
            Text(
                "$value",
                fontSize = if (type == GameType.CLASSIC) 20.sp else 26.sp,
                fontWeight = if (given) FontWeight.ExtraBold else FontWeight.Normal,
                color = when {
                    wrong -> colors.error
                    given -> colors.onSurface
                    else -> colors.primary
                },
            )
        } else {
            // Notes are sorted and joined without separators, so notes 7, 2 and 5 show as "257".
            game.notes[index]?.let { notes ->
                Text(notes.sorted().joinToString(""), fontSize = 8.sp, color = colors.onSurfaceVariant, lineHeight = 9.sp)
            }
        }
    }
}
