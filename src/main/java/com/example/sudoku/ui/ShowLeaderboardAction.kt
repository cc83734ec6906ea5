/*
 * Invoking it switches the held SudokuViewModel to the LEADERBOARD screen.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.AppScreen

internal class ShowLeaderboardAction(private val viewModel: SudokuViewModel) : () -> Unit {
    override fun invoke() = viewModel.showScreen(AppScreen.LEADERBOARD)
}
