/*
 * Leaderboard query settings; defaults pick classic games, no difficulty, all time, sorted by
 * score.
 */
package com.example.sudoku.domain

data class LeaderboardFilters(
    val gameType: GameType = GameType.CLASSIC,
    val difficulty: Difficulty? = null,
    val period: LeaderboardPeriod = LeaderboardPeriod.ALL,
    val sort: LeaderboardSort = LeaderboardSort.SCORE
)
