/*
 * Binds returnToMenu to a SudokuViewModel receiver as a Function0, declaring arity 0 and the
 * "returnToMenu()V" descriptor for reflection.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReturnToMenuReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).returnToMenu()
}
