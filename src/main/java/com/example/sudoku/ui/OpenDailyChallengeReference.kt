/*
 * Wraps openDailyChallenge of a SudokuViewModel as a Function0, so callers can hold the action
 * without referencing the view model type.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenDailyChallengeReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "openDailyChallenge", "openDailyChallenge()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).openDailyChallenge()
}
