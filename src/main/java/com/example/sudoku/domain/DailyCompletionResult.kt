/*
 * Pairs a completion's time and score with eligibility and challenge-completion flags.
 */
package com.example.sudoku.domain

data class DailyCompletionResult(
    val timeSeconds: Int,
    val score: Int,
    val breakdown: ScoreBreakdown,
    val eligible: Boolean,
    val challengeCompleted: Boolean
)
