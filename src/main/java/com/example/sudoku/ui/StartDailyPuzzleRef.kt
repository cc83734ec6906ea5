/*
 * Binds a SudokuViewModel as a no-argument callback. Each call casts the stored receiver back and
 * calls startDailyPuzzle.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class StartDailyPuzzleRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "startDailyPuzzle", "startDailyPuzzle()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).startDailyPuzzle()
}
