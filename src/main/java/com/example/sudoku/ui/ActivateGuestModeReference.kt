/*
 * Adapts a SudokuViewModel into a no-argument callback that runs activateGuestMode, casting the
 * receiver on each call rather than at construction.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ActivateGuestModeReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "activateGuestMode", "activateGuestMode()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).activateGuestMode()
}
