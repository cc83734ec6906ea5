/*
 * Binds a SudokuViewModel as a no-argument callback that runs useHint each time it is invoked.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UseHintRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "useHint", "useHint()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).useHint()
}
