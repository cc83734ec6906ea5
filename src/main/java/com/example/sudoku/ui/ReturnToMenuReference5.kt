/*
 * Gives returnToMenu on a SudokuViewModel as a file-private Function0, so only code in this file
 * can construct it.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class ReturnToMenuReference5(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).returnToMenu()
}
