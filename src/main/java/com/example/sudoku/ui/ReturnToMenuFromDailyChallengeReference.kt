/*
 * Provides a Function0 that calls returnToMenu on its SudokuViewModel receiver, identical in
 * behaviour to the About and Leaderboard variants.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReturnToMenuFromDailyChallengeReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).returnToMenu()
}
