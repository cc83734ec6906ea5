/*
 * Composables that draw one leaderboard entry, picked by list index, inside a lazy list item. The
 * private function draws a general entry's row, flagged when it belongs to the current player,
 * then a 7 dp gap. The class captures daily entries and the player id once, and its invoke
 * operator draws a daily row for each index.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.sudoku.domain.DailyLeaderboardEntry
import com.example.sudoku.domain.LeaderboardEntry

@Composable
private fun LazyItemScope.LeaderboardItemContent(
    items: List<LeaderboardEntry>,
    index: Int,
    currentPlayerId: String
) {
    // The index must be within the bounds of items, or List.get throws.
    val entry = items[index]
    LeaderboardRow(entry = entry, isCurrentPlayer = entry.playerId == currentPlayerId)
    Spacer(Modifier.height(7.dp))
}

internal class LeaderboardItemContent(
    private val items: List<DailyLeaderboardEntry>,
    private val currentPlayerId: String?
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val entry = items[index]
        // A null currentPlayerId matches only an entry whose playerId is also null, and unlike the
        // general row no spacer follows.
        DailyLeaderboardRow(
            entry,
            entry.playerId == currentPlayerId
        )
    }
}
