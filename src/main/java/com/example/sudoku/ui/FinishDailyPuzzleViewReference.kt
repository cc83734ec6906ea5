/*
 * Provides finishDailyPuzzleView as a parameterless callback over a SudokuViewModel receiver,
 * declaring arity 0 and a void JVM descriptor.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class FinishDailyPuzzleViewReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "finishDailyPuzzleView", "finishDailyPuzzleView()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).finishDailyPuzzleView()
}
