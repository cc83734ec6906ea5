/*
 * Exposes continueGame on a SudokuViewModel receiver as a Function0, with its name and signature
 * recorded for reflective lookups.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContinueGameReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "continueGame", "continueGame()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).continueGame()
}
