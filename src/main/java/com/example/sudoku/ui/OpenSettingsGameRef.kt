/*
 * Binds a SudokuViewModel as a no-argument callback. Each invoke casts the stored receiver back
 * and calls openSettings.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenSettingsGameRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "openSettings", "openSettings()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).openSettings()
}
