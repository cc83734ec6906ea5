/*
 * Turns an entry-to-key function into an index-to-key function by reading items[index] and passing
 * it to key.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.DailyLeaderboardEntry

internal class ItemKeyLambda(
    private val key: (DailyLeaderboardEntry) -> String,
    private val items: List<DailyLeaderboardEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
