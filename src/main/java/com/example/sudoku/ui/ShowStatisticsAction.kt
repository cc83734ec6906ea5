/*
 * Lambda-style callback that asks the held view model to show the STATISTICS screen.
 */
package com.example.sudoku.ui

import com.example.sudoku.domain.AppScreen
import kotlin.jvm.internal.Lambda

internal class ShowStatisticsAction(private val viewModel: SudokuViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = viewModel.showScreen(AppScreen.STATISTICS)
}
