/*
 * Turns a finished game's difficulty, time, hints and mistakes into a score breakdown. Each game
 * type and difficulty pair maps to a rule of base points, target time and penalty multiplier, and
 * the overload without a game type scores as classic. The total is base plus speed bonus minus
 * penalties, floored at zero.
 */
package com.example.sudoku.domain

import kotlin.math.roundToInt

object ScoreCalculator {
    private data class Rule(
        val base: Int,
        val targetSeconds: Int,
        val penaltyFactor: Double
    )

    private val classicRules = mapOf(
        Difficulty.BEGINNER to Rule(1_000, 900, 1.0),
        Difficulty.EASY to Rule(1_600, 1_200, 1.25),
        Difficulty.MEDIUM to Rule(2_400, 1_800, 1.5),
        Difficulty.HARD to Rule(3_600, 2_700, 2.0),
        Difficulty.EXPERT to Rule(5_200, 3_600, 2.5)
    )

    private val miniRules = mapOf(
        Difficulty.BEGINNER to Rule(650, 360, 0.65),
        Difficulty.EASY to Rule(1_000, 480, 0.8),
        Difficulty.MEDIUM to Rule(1_500, 720, 1.0),
        Difficulty.HARD to Rule(2_200, 1_080, 1.25),
        Difficulty.EXPERT to Rule(3_200, 1_440, 1.5)
    )

    fun calculate(
        difficulty: Difficulty,
        timeSeconds: Int,
        hintsUsed: Int,
        mistakes: Int
    ): ScoreBreakdown = calculate(
        gameType = GameType.CLASSIC,
        difficulty = difficulty,
        timeSeconds = timeSeconds,
        hintsUsed = hintsUsed,
        mistakes = mistakes
    )

    fun calculate(
        gameType: GameType,
        difficulty: Difficulty,
        timeSeconds: Int,
        hintsUsed: Int,
        mistakes: Int
    ): ScoreBreakdown {
        /**
         * Mini games use the smaller table and every other game type uses the classic one;
         * requireNotNull throws if a difficulty has no entry.
         */
        val rule = requireNotNull(if (gameType == GameType.MINI) miniRules[difficulty] else classicRules[difficulty])
        /**
         * Finishing at or after the target gives no bonus; e.g. classic medium (target 1800s) in
         * 900s gives 0.5, so a 1200 bonus on base 2400.
         */
        val speedRatio = (rule.targetSeconds - timeSeconds).coerceAtLeast(0).toDouble() / rule.targetSeconds
        val timeBonus = (rule.base * speedRatio).roundToInt()
        val hintPenalty = (hintsUsed * 250 * rule.penaltyFactor).roundToInt()
        val mistakePenalty = (mistakes * 100 * rule.penaltyFactor).roundToInt()
        val total = (rule.base + timeBonus - hintPenalty - mistakePenalty).coerceAtLeast(0)
        return ScoreBreakdown(
            base = rule.base,
            speedBonus = timeBonus,
            hintPenalty = hintPenalty,
            mistakePenalty = mistakePenalty,
            total = total
        )
    }
}
