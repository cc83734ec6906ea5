/*
 * Each period pairs the value sent to the API with its display label.
 */
package com.example.sudoku.domain

enum class LeaderboardPeriod(
    val apiValue: String,
    val label: String
) {
    DAILY("daily", "Daily"),
    WEEKLY("weekly", "Weekly"),
    ALL("all", "All time")
}
