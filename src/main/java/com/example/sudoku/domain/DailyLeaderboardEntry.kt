/*
 * One ranked leaderboard row: player identity, puzzles completed, time, score and optional
 * completion time.
 */
package com.example.sudoku.domain

data class DailyLeaderboardEntry(
    val rank: Int,
    val playerId: String,
    val displayName: String,
    val avatarUrl: String?,
    val completedPuzzles: Int,
    val timeSeconds: Int,
    val score: Int,
    val completedAt: String?
)
