/*
 * Makes openSettings on a given SudokuViewModel callable as a no-argument function, casting the
 * stored receiver whenever invoked.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenSettingsReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "openSettings", "openSettings()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).openSettings()
}
