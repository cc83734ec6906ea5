/*
 * A started daily puzzle: its stage index, flat grid, type, difficulty and start time.
 */
package com.example.sudoku.domain

data class DailyActivePuzzle(
    val index: Int,
    val puzzle: List<Int>,
    val gameType: GameType,
    val difficulty: Difficulty,
    val startedAt: String
)
