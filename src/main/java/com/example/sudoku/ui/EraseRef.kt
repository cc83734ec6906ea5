/*
 * Binds a SudokuViewModel as a no-argument callback, and every call to it runs the model's erase
 * method.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EraseRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "erase", "erase()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).erase()
}
