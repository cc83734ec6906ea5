/*
 * Turns a SudokuViewModel into a one-argument callback that forwards the given Int straight to
 * enterNumber, with no check or change here.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class EnterNumberReference(receiver: Any) : FunctionReferenceImpl(1, receiver, SudokuViewModel::class.java, "enterNumber", "enterNumber(I)V", 0), Function1<Int, Unit> {
    override fun invoke(number: Int) = (receiver as SudokuViewModel).enterNumber(number)
}
