/*
 * Adapts an entry-based content-type function to an index-based one by looking up items[index]; an
 * out-of-range index throws.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.DailyLeaderboardEntry

internal class ItemContentTypeLambda(
    private val contentType: (DailyLeaderboardEntry) -> Nothing?,
    private val items: List<DailyLeaderboardEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
