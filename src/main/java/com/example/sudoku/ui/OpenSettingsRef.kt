/*
 * Binds a SudokuViewModel as a no-argument openSettings callback. The class is private, so only
 * this file can create it.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenSettingsRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "openSettings", "openSettings()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).openSettings()
}
