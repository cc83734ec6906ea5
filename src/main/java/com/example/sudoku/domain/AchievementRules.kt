package com.example.sudoku.domain

object AchievementRules {
    /** A win in at most this many seconds counts as fast. */
    const val SPEED_SOLVER_SECONDS = 300

    /**
     * The achievements one won game unlocks. Every win unlocks FIRST_VICTORY; Play Games ignores
     * repeated unlocks.
     */
    fun unlockedBy(
        gameType: GameType,
        difficulty: Difficulty,
        elapsedSeconds: Int,
        hintsUsed: Int,
        mistakes: Int
    ): List<AchievementKey> = buildList {
        add(AchievementKey.FIRST_VICTORY)
        if (gameType == GameType.MINI) add(AchievementKey.MINI_MASTER)
        if (gameType == GameType.CLASSIC) add(AchievementKey.CLASSIC_CHAMPION)
        if (mistakes == 0) add(AchievementKey.PERFECT_RUN)
        if (hintsUsed == 0) add(AchievementKey.INDEPENDENT_THINKER)
        if (elapsedSeconds <= SPEED_SOLVER_SECONDS) add(AchievementKey.SPEED_SOLVER)
        if (difficulty == Difficulty.EXPERT) add(AchievementKey.EXPERT_MIND)
    }
}
