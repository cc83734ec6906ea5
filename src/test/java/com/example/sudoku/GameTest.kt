/*
 * Plays Mini games through the UI and checks the rules the app enforces: a puzzle with one
 * solution, counted mistakes, erase and undo, notes, automatic notes, hints and their wait,
 * pausing and backgrounding, and continuing after a restart. The game getter reads the state anew
 * on each access, so values taken earlier, such as a board or a cell index, serve as snapshots to
 * compare with later state. Cells are indexed row by row, six to a row.
 */
package com.example.sudoku

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.SudokuEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GameTest {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * The menu exists only after launch has finished loading, so launch must come before the taps
     * of newMiniGame.
     */
    private fun newMiniGame() {
        app.launch()
        app.newMiniGame()
    }

    /**
     * The !! makes this fail in any test that reads it before a game has started.
     */
    private val game get() = app.state.game!!

    /**
     * Gives -1 on a full board. Here it is called only on fresh games, which always have empty
     * cells.
     */
    private fun firstEmptyCell() = game.board.indexOf(0)

    @Test
    fun newMiniGameIsUniqueAndPlaysToTheCelebration() {
        newMiniGame()
        assertEquals(GameType.MINI, game.gameType)
        assertEquals(Difficulty.EASY, game.difficulty)
        // A count of exactly 1 means the generated puzzle has a single solution.
        assertEquals(1, SudokuEngine.countSolutions(game.puzzle, GameType.MINI))
        // Starting a game already counts it as played, before any cell is filled.
        assertEquals(1, app.state.statistics.gamesPlayed)
        app.solve()
        // The tap waits up to ten seconds for the text, which appears only after the last cell is
        // filled.
        app.tap("Congratulations!")
        assertTrue(game.completed)
        assertTrue(app.nodes("Total score").isNotEmpty())
        assertEquals(1, app.state.statistics.gamesWon)
        assertTrue(app.state.lastScoreBreakdown!!.total > 0)
    }

    @Test
    fun wrongEntriesCountEachTimeAndUndoRestoresTheBoard() {
        newMiniGame()
        val cell = firstEmptyCell()
        // Takes the smallest digit from 1 to 6 that is not the solution. For example, it gives 2
        // when the solution is 1, and 1 otherwise.
        val wrong = (1..6).first { it != game.solution[cell] }
        app.tapCell(cell)
        app.tapNumber(wrong)
        app.tapNumber(wrong)
        // The same wrong digit entered twice counts as two mistakes, not one.
        assertEquals(2, game.mistakes)
        assertEquals(wrong, game.board[cell])
        app.tap("Erase")
        assertEquals(0, game.board[cell])
        app.tap("Undo")
        assertEquals(wrong, game.board[cell])
        // Undo brings back the erased digit but leaves the mistake count as it was.
        assertEquals(2, game.mistakes)
        val given = game.fixedCells.first()
        app.tapCell(given)
        app.tapNumber(wrong)
        // A digit entered on a given cell is ignored, and the puzzle's digit stays.
        assertEquals(game.puzzle[given], game.board[given])
    }

    @Test
    fun notesToggleAndAreRemovedFromPeersOnEntry() {
        newMiniGame()
        // Two empty cells in one row.
        val (cell, peer) = game.board.indices.flatMap { c -> (0 until 6).map { c to c / 6 * 6 + it } }
            .first { (c, p) -> c != p && game.board[c] == 0 && game.board[p] == 0 }
        val value = game.solution[cell]
        app.tap("Notes")
        app.tapCell(peer)
        app.tapNumber(value)
        // The other digit is 2 when value is 1, and 1 otherwise. Tapping it twice adds it as a
        // note and then removes it, which leaves only value.
        app.tapNumber(if (value == 1) 2 else 1)
        app.tapNumber(if (value == 1) 2 else 1)
        assertEquals(setOf(value), game.notes[peer])
        app.tap("Notes")
        app.tapCell(cell)
        app.tapNumber(value)
        // Entering value in a cell of the same row removes that note from the peer. Its only note
        // is gone, so the entry becomes null rather than an empty set.
        assertNull(game.notes[peer])
    }

    @Test
    fun automaticNotesFillEveryEmptyCellsCandidates() {
        app.launch()
        // The setting has to change before the game is created, so the new game starts with its
        // notes filled.
        app.viewModel.updateSettings(app.state.settings.copy(automaticNotes = true))
        app.newMiniGame()
        assertTrue(game.automaticNotesUsed)
        val cell = firstEmptyCell()
        // The notes must match the engine's own candidates for that cell on the current board.
        assertEquals(SudokuEngine.validCandidates(game.board, cell, GameType.MINI), game.notes[cell])
    }

    @Test
    fun hintFillsTheSelectedCellThenWaitsThirtySeconds() {
        newMiniGame()
        val cell = firstEmptyCell()
        app.tapCell(cell)
        app.tap("Hint")
        // With a cell selected, a hint writes the solution digit there and does not count as a
        // mistake.
        assertEquals(game.solution[cell], game.board[cell])
        assertEquals(1, game.hintsUsed)
        assertEquals(0, game.mistakes)
        // After a hint, the button's label shows the 30-second wait. Tapping it during the wait
        // adds no hint.
        assertTrue(app.nodes("Hint (30s)").isNotEmpty())
        app.tap("Hint (30s)")
        assertEquals(1, game.hintsUsed)
    }

    @Test
    fun pauseStopsTheTimerAndInputAndBackgroundingPauses() {
        newMiniGame()
        app.tap("Pause")
        assertTrue(app.nodes("Game paused").isNotEmpty())
        val stopped = game.elapsedMs()
        // The test sleeps 300 ms and reads again. While the game is paused, elapsedMs must not
        // move.
        Thread.sleep(300)
        assertEquals(stopped, game.elapsedMs())
        // These calls go straight to the view model, so the check does not depend on what the
        // pause screen covers. The entry must be ignored while the game is paused.
        app.viewModel.selectCell(firstEmptyCell())
        app.viewModel.enterNumber(1)
        assertEquals(0, game.board[game.selectedCell!!])
        app.tap("Tap to continue")
        assertTrue(game.runningSinceEpochMs != null)
        // Moving to CREATED stops the activity, as when the app goes to the background. A null
        // runningSinceEpochMs shows that the timer has stopped, and RESUMED starts it again.
        app.scenario!!.moveToState(Lifecycle.State.CREATED)
        assertNull(game.runningSinceEpochMs)
        app.scenario!!.moveToState(Lifecycle.State.RESUMED)
        assertTrue(game.runningSinceEpochMs != null)
    }

    @Test
    fun restartedAppContinuesTheSavedGame() {
        newMiniGame()
        val cell = firstEmptyCell()
        app.tapCell(cell)
        app.tapNumber(game.solution[cell])
        val board = game.board
        // Without this wait, the relaunch could read an older save.
        app.awaitSaved()
        app.restart()
        app.tap("Continue game")
        assertEquals(AppScreen.GAME, app.state.screen)
        assertEquals(board, game.board)
        assertFalse(game.completed)
    }
}
