/*
 * Presents refreshDailyChallenge as a Function0 bound to one SudokuViewModel; reflection sees the
 * name and "()V" descriptor passed to the superclass.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RefreshDailyChallengeReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "refreshDailyChallenge", "refreshDailyChallenge()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).refreshDailyChallenge()
}
