/*
 * Names the achievements a won game can unlock, as AchievementRules decides.
 */
package com.example.sudoku.domain

enum class AchievementKey {
    FIRST_VICTORY,
    MINI_MASTER,
    CLASSIC_CHAMPION,
    PERFECT_RUN,
    INDEPENDENT_THINKER,
    SPEED_SOLVER,
    EXPERT_MIND
}
