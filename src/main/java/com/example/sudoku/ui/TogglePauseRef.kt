package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Each call flips the pause state via the bound view model's togglePause.
 */
private class TogglePauseRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "togglePause", "togglePause()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).togglePause()
}
