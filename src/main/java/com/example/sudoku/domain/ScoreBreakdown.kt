/*
 * Carries a score's base, speed bonus, hint and mistake penalties, and total.
 */
package com.example.sudoku.domain

data class ScoreBreakdown(
    val base: Int,
    val speedBonus: Int,
    val hintPenalty: Int,
    val mistakePenalty: Int,
    val total: Int
)
