/*
 * Wraps useHint on a SudokuViewModel as a file-private no-argument callback; cast failures surface
 * only when invoked.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class UseHintReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "useHint", "useHint()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).useHint()
}
