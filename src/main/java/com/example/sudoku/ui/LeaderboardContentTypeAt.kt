package com.example.sudoku.ui

import com.example.sudoku.domain.LeaderboardEntry

// Maps a list index to the content type of the entry at that position.
private class LeaderboardContentTypeAt(
    private val contentType: (LeaderboardEntry) -> Any?,
    private val items: List<LeaderboardEntry>
) : (Int) -> Any? {
    /**
     * Index must be below items.size, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
