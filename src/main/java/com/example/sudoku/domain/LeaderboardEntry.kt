/*
 * One ranked leaderboard row: who played, which game type and difficulty, and the result's time,
 * hints, mistakes and score.
 */
package com.example.sudoku.domain

data class LeaderboardEntry(
    val rank: Int,
    val playerId: String,
    val displayName: String,
    val avatarUrl: String?,
    val gameType: GameType,
    val difficulty: Difficulty,
    val timeSeconds: Int,
    val hintsUsed: Int,
    val mistakes: Int,
    val score: Int,
    val completedAt: String
)
