/*
 * Describes one stage of a daily challenge; the timing and score fields default to null.
 */
package com.example.sudoku.domain

data class DailyChallengeStage(
    val index: Int,
    val gameType: GameType,
    val difficulty: Difficulty,
    val status: DailyStageStatus,
    val startedAt: String? = null,
    val completedAt: String? = null,
    val timeSeconds: Int? = null,
    val score: Int? = null
)
