/*
 * Exposes undo on a SudokuViewModel as a file-private parameterless function, forwarding each
 * invocation exactly once.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class UndoReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "undo", "undo()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).undo()
}
