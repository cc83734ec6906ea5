/*
 * Each sort order pairs the value sent to the API with its display label.
 */
package com.example.sudoku.domain

enum class LeaderboardSort(
    val apiValue: String,
    val label: String
) {
    SCORE("score", "Highest score"),
    TIME("time", "Fastest time")
}
