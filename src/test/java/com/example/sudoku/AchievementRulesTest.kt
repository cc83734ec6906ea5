/*
 * Checks AchievementRules.unlockedBy on two wins by comparing whole lists. Both the keys and the
 * order in which the rules add them must match.
 */
package com.example.sudoku

import com.example.sudoku.domain.AchievementKey.CLASSIC_CHAMPION
import com.example.sudoku.domain.AchievementKey.EXPERT_MIND
import com.example.sudoku.domain.AchievementKey.FIRST_VICTORY
import com.example.sudoku.domain.AchievementKey.INDEPENDENT_THINKER
import com.example.sudoku.domain.AchievementKey.MINI_MASTER
import com.example.sudoku.domain.AchievementKey.PERFECT_RUN
import com.example.sudoku.domain.AchievementKey.SPEED_SOLVER
import com.example.sudoku.domain.AchievementRules
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import org.junit.Assert.assertEquals
import org.junit.Test

class AchievementRulesTest {
    @Test
    fun aSlowAssistedExpertClassicWinUnlocksOnlyItsOwnKeys() {
        // 301 seconds is one past the 300-second limit, so SPEED_SOLVER is missing. One hint and
        // one mistake leave out INDEPENDENT_THINKER and PERFECT_RUN.
        assertEquals(
            listOf(FIRST_VICTORY, CLASSIC_CHAMPION, EXPERT_MIND),
            AchievementRules.unlockedBy(GameType.CLASSIC, Difficulty.EXPERT, 301, hintsUsed = 1, mistakes = 1)
        )
    }

    @Test
    fun aCleanFastMiniWinUnlocksEveryMatchingKey() {
        // 300 seconds sits exactly on the limit, which the rule's <= still counts as fast.
        // BEGINNER adds no EXPERT_MIND, and MINI adds MINI_MASTER instead of CLASSIC_CHAMPION.
        assertEquals(
            listOf(FIRST_VICTORY, MINI_MASTER, PERFECT_RUN, INDEPENDENT_THINKER, SPEED_SOLVER),
            AchievementRules.unlockedBy(GameType.MINI, Difficulty.BEGINNER, 300, hintsUsed = 0, mistakes = 0)
        )
    }
}
