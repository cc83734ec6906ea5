/*
 * Composable extensions that turn the game type, difficulty, leaderboard period and sort enums
 * into display text. Each one maps its constant to a string resource id with a when expression and
 * resolves that id through stringResource, so the label comes from the active locale's resources.
 */
package com.example.sudoku.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.sudoku.R
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.LeaderboardPeriod
import com.example.sudoku.domain.LeaderboardSort

@Composable
fun GameType.localizedLabel(): String = stringResource(when (this) {
    GameType.CLASSIC -> R.string.game_type_classic
    GameType.MINI -> R.string.game_type_mini
})

@Composable
fun Difficulty.localizedLabel(): String = stringResource(when (this) {
    Difficulty.BEGINNER -> R.string.difficulty_beginner
    Difficulty.EASY -> R.string.difficulty_easy
    Difficulty.MEDIUM -> R.string.difficulty_medium
    Difficulty.HARD -> R.string.difficulty_hard
    Difficulty.EXPERT -> R.string.difficulty_expert
})

@Composable
fun LeaderboardPeriod.localizedLabel(): String = stringResource(when (this) {
    LeaderboardPeriod.DAILY -> R.string.period_daily
    LeaderboardPeriod.WEEKLY -> R.string.period_weekly
    // ALL resolves to the all-time label.
    LeaderboardPeriod.ALL -> R.string.period_all_time
})

@Composable
fun LeaderboardSort.localizedLabel(): String = stringResource(when (this) {
    // SCORE shows a highest-score label and TIME a fastest-time label.
    LeaderboardSort.SCORE -> R.string.sort_highest_score
    LeaderboardSort.TIME -> R.string.sort_fastest_time
})
