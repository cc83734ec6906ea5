/*
 * Binds a SudokuViewModel as a no-argument callback. Each call casts the stored receiver back and
 * runs toggleNoteMode.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleNoteModeRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(0, viewModel, SudokuViewModel::class.java, "toggleNoteMode", "toggleNoteMode()V", 0),
    Function0<Unit> {
    override fun invoke(): Unit = (receiver as SudokuViewModel).toggleNoteMode()
}
