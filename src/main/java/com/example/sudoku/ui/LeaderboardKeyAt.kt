package com.example.sudoku.ui

import com.example.sudoku.domain.LeaderboardEntry

// Maps a list index to the key of the entry at that position.
private class LeaderboardKeyAt(
    private val key: (LeaderboardEntry) -> String,
    private val items: List<LeaderboardEntry>
) : (Int) -> String? {
    /**
     * Index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): String? = key(items[index])
}
