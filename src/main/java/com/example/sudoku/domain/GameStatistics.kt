/*
 * Immutable record of games played and won, hint totals and best times per difficulty, with
 * classic and mini best times kept in separate maps.
 */
package com.example.sudoku.domain

data class GameStatistics(
    val gamesPlayed: Int = 0,
    val gamesWon: Int = 0,
    val totalWinningTimeSeconds: Long = 0L,
    val totalHints: Int = 0,
    val automaticNotesWins: Int = 0,
    val fastestTimes: Map<Difficulty, Long> = emptyMap(),
    val miniFastestTimes: Map<Difficulty, Long> = emptyMap()
) {
    /**
     * Integer division truncates: 125 seconds over 2 wins gives 62, and zero wins returns 0
     * instead of dividing by zero.
     */
    val averageTimeSeconds: Long
        get() = if (gamesWon == 0) 0L else totalWinningTimeSeconds / gamesWon
}
