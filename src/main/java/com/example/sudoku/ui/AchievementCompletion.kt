/*
 * Immutable value grouping a game's type, difficulty, elapsed seconds, hints used, mistakes and
 * total wins; equality and copy cover all six fields.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType

data class AchievementCompletion(
    val gameType: GameType,
    val difficulty: Difficulty,
    val elapsedSeconds: Int,
    val hintsUsed: Int,
    val mistakes: Int,
    val totalWins: Int
)
