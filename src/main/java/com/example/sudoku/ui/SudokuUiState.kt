/*
 * Holds one immutable snapshot of what the Sudoku UI shows: the current screen, the regular and
 * daily saved games, settings, statistics, the online session, leaderboard and daily challenge
 * data, and loading flags. The derived timers below read nowEpochMs, so replacing only that field
 * refreshes elapsed and countdown values without changing any game.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.AppVersionInfo
import com.example.sudoku.domain.DailyChallenge
import com.example.sudoku.domain.DailyCompletionResult
import com.example.sudoku.domain.DailyLeaderboardEntry
import com.example.sudoku.domain.GameStatistics
import com.example.sudoku.domain.LeaderboardEntry
import com.example.sudoku.domain.LeaderboardFilters
import com.example.sudoku.domain.OnlineSession
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.ScoreBreakdown
import com.example.sudoku.domain.Settings

data class SudokuUiState(
    val screen: AppScreen = AppScreen.MENU,
    val game: SavedGame? = null,
    val dailyGame: SavedGame? = null,
    val settings: Settings = Settings(),
    val statistics: GameStatistics = GameStatistics(),
    val nowEpochMs: Long = System.currentTimeMillis(),
    val loading: Boolean = true,
    val generating: Boolean = false,
    val onlineSession: OnlineSession? = null,
    val guestMode: Boolean = false,
    val authenticating: Boolean = false,
    val onlineMessage: String? = null,
    val authDiagnostic: String? = null,
    val leaderboardEntries: List<LeaderboardEntry> = emptyList(),
    val leaderboardFilters: LeaderboardFilters = LeaderboardFilters(),
    val leaderboardLoading: Boolean = false,
    val dailyChallenge: DailyChallenge? = null,
    val dailyLeaderboardEntries: List<DailyLeaderboardEntry> = emptyList(),
    val dailyLoading: Boolean = false,
    val dailySubmitting: Boolean = false,
    val dailyMessage: String? = null,
    val lastDailyResult: DailyCompletionResult? = null,
    val lastScoreBreakdown: ScoreBreakdown? = null,
    val appVersionInfo: AppVersionInfo? = null,
) {
    /**
     * The daily game is stored apart from the regular one, so the timers follow whichever game the
     * current screen shows.
     */
    val activeGame: SavedGame? get() = if (screen == AppScreen.DAILY_GAME) dailyGame else game
    /**
     * Integer division truncates, so 1,999 ms of play reads as 1 second.
     */
    val elapsedSeconds: Long get() = (activeGame?.elapsedMs(nowEpochMs) ?: 0L) / 1_000
    /**
     * Rounds the remaining cooldown up to whole seconds: 1,500 ms left gives (1500 + 999) / 1000 =
     * 2. A past deadline or no game clamps to 0.
     */
    val hintSecondsRemaining: Int get() = ((((activeGame?.hintAvailableAtEpochMs ?: 0L) - nowEpochMs).coerceAtLeast(0L) + 999) / 1_000).toInt()
    /**
     * With no challenge the end time defaults to now, so the countdown reads 0.
     */
    val dailySecondsRemaining: Long get() = ((((dailyChallenge?.endsAtEpochMs ?: nowEpochMs) - nowEpochMs).coerceAtLeast(0L) + 999) / 1_000)
}
