/*
 * Binds a SudokuViewModel as a one-argument callback, so each call forwards its Int to
 * enterNumber.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EnterNumberRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(1, viewModel, SudokuViewModel::class.java, "enterNumber", "enterNumber(I)V", 0),
    Function1<Int, Unit> {
    /**
     * The receiver is the constructor's viewModel, so the cast holds.
     */
    override fun invoke(number: Int): Unit = (receiver as SudokuViewModel).enterNumber(number)
}
