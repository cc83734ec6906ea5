/*
 * Wraps toggleNoteMode on a SudokuViewModel as a file-private no-argument callback, casting the
 * receiver each time it runs.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class ToggleNoteModeReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "toggleNoteMode", "toggleNoteMode()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).toggleNoteMode()
}
