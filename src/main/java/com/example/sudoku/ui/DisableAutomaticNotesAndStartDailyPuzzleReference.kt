/*
 * Binds disableAutomaticNotesAndStartDailyPuzzle to a SudokuViewModel receiver as a parameterless
 * callback; the arity 0 and descriptor given to FunctionReferenceImpl must match that method.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class DisableAutomaticNotesAndStartDailyPuzzleReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "disableAutomaticNotesAndStartDailyPuzzle", "disableAutomaticNotesAndStartDailyPuzzle()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).disableAutomaticNotesAndStartDailyPuzzle()
}
