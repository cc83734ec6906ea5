/*
 * Wraps returnToMenu of a SudokuViewModel as a parameterless callback; only the class name
 * separates it from the sibling returnToMenu references.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReturnToMenuFromLeaderboardReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).returnToMenu()
}
