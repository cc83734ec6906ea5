/*
 * Holds everything needed to resume a Sudoku game, and derives fixed cells, elapsed time and daily
 * status from stored fields on each access.
 */
package com.example.sudoku.domain

import java.util.UUID

data class SavedGame(
    val completionId: String = UUID.randomUUID().toString(),
    val difficulty: Difficulty,
    val gameType: GameType = GameType.CLASSIC,
    val puzzle: List<Int>,
    val solution: List<Int>,
    val board: List<Int>,
    val notes: Map<Int, Set<Int>> = emptyMap(),
    val history: List<MoveSnapshot> = emptyList(),
    val selectedCell: Int? = null,
    val elapsedBeforeRunMs: Long = 0L,
    val runningSinceEpochMs: Long? = System.currentTimeMillis(),
    val hintAvailableAtEpochMs: Long = 0L,
    val hintsUsed: Int = 0,
    val mistakes: Int = 0,
    val automaticNotesUsed: Boolean = false,
    val noteMode: Boolean = false,
    val completed: Boolean = false,
    val dailyChallengeDate: String? = null,
    val dailyPuzzleIndex: Int? = null,
    val dailyStartedAtEpochMs: Long? = null
) {
    /**
     * A cell is fixed when its puzzle value is nonzero.
     */
    val fixedCells: Set<Int>
        get() = puzzle.indices.filter { puzzle[it] != 0 }.toSet()

    /**
     * Daily games count only from dailyStartedAtEpochMs; others add the current run to banked
     * time, e.g. 5000 banked plus a 2000 ms run gives 7000, each span clamped at zero.
     */
    fun elapsedMs(now: Long = System.currentTimeMillis()): Long =
        dailyStartedAtEpochMs?.let { (now - it).coerceAtLeast(0L) }
            ?: (elapsedBeforeRunMs + (runningSinceEpochMs?.let { (now - it).coerceAtLeast(0L) } ?: 0L))

    /**
     * Needs both a date and a puzzle index.
     */
    val isDailyChallenge: Boolean get() = dailyChallengeDate != null && dailyPuzzleIndex != null
}
