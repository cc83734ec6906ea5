package com.example.sudoku.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.sudoku.domain.DailyLeaderboardEntry

/**
 * Draws one leaderboard row by index. The row whose playerId equals currentPlayerId is
 * highlighted.
 */
private class LeaderboardItemContent(
    private val items: List<DailyLeaderboardEntry>,
    private val currentPlayerId: String?
) {
    @Composable
    operator fun LazyItemScope.invoke(globalIndex: Int) {
        val entry = items[globalIndex]
        DailyLeaderboardRow(
            entry,
            entry.playerId == currentPlayerId
        )
    }
}
