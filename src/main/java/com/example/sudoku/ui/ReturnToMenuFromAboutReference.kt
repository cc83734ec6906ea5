/*
 * Binds returnToMenu on a SudokuViewModel as a no-argument callback; its body matches the other
 * returnToMenu references exactly.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReturnToMenuFromAboutReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "returnToMenu", "returnToMenu()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).returnToMenu()
}
