/*
 * Produces a new puzzle and its solution for a difficulty and game type through SudokuEngine.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.SudokuEngine

internal fun generateNewGamePuzzle(difficulty: Difficulty, gameType: GameType) =
    SudokuEngine.generate(difficulty, gameType)
