/*
 * Binds togglePause of a SudokuViewModel to a Function0; repeated calls each forward to
 * togglePause with nothing filtered here.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class TogglePauseReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "togglePause", "togglePause()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).togglePause()
}
