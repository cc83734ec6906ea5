/*
 * Names each screen the app can switch between.
 */
package com.example.sudoku.domain

enum class AppScreen {
    MENU,
    GAME,
    DAILY_CHALLENGE,
    DAILY_GAME,
    SETTINGS,
    STATISTICS,
    ABOUT,
    LEADERBOARD
}
