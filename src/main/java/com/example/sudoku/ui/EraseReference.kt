/*
 * Binds erase on a SudokuViewModel receiver as a Function0; the receiver cast happens at each
 * invocation.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class EraseReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "erase", "erase()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).erase()
}
