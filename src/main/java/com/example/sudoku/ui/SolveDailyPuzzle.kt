/*
 * Solves a daily puzzle's givens with SudokuEngine and throws IllegalStateException when no
 * solution is returned.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.DailyActivePuzzle
import com.example.sudoku.domain.SudokuEngine

internal fun solveDailyPuzzle(active: DailyActivePuzzle): List<Int> = checkNotNull(
    SudokuEngine.solve(active.puzzle, active.gameType)
) { "Daily Challenge bevat een ongeldige puzzel" }
