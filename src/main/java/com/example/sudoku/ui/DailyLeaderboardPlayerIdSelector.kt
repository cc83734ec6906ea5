/*
 * Stateless selector mapping a leaderboard entry to its playerId string, usable as a list item
 * key.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.DailyLeaderboardEntry

internal object DailyLeaderboardPlayerIdSelector : (DailyLeaderboardEntry) -> String {
    override fun invoke(entry: DailyLeaderboardEntry): String = entry.playerId
}
