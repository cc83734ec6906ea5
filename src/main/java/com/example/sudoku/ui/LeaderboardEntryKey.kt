/*
 * Builds a list item key by joining an entry's playerId and rank with a hyphen, so player "ab" at
 * rank 3 yields "ab-3".
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.LeaderboardEntry

internal object LeaderboardEntryKey : (LeaderboardEntry) -> String {
    override fun invoke(entry: LeaderboardEntry): String = "${entry.playerId}-${entry.rank}"
}
