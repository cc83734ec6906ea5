/*
 * Binds refreshLeaderboard of a SudokuViewModel to a parameterless callback; invoking it with a
 * receiver of another type throws ClassCastException.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RefreshLeaderboardReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "refreshLeaderboard", "refreshLeaderboard()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).refreshLeaderboard()
}
