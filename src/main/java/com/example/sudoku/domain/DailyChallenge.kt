/*
 * Holds one day's challenge snapshot: its stages, completion count, optional next stage index and
 * the optional puzzle in play.
 */
package com.example.sudoku.domain

data class DailyChallenge(
    val challengeDate: String,
    val startsAt: String,
    val endsAt: String,
    val endsAtEpochMs: Long,
    val timeZone: String,
    val completedCount: Int,
    val completed: Boolean,
    val nextPuzzleIndex: Int?,
    val stages: List<DailyChallengeStage>,
    val activePuzzle: DailyActivePuzzle?
)
