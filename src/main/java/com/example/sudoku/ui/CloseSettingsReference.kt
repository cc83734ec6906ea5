/*
 * Wraps a SudokuViewModel as a zero-arity function whose invocation calls closeSettings; a
 * receiver of another type fails only when invoked.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CloseSettingsReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "closeSettings", "closeSettings()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).closeSettings()
}
