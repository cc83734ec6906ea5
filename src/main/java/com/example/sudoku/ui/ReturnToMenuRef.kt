/*
 * Binds a SudokuViewModel as a no-argument callback. Each call casts the bound receiver back and
 * runs returnToMenu.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReturnToMenuRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).returnToMenu()
}
