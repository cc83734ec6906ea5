/*
 * Binds a SudokuViewModel as a one-argument callback that passes each cell index straight to
 * selectCell, with no range check.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectCellRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(1, viewModel, SudokuViewModel::class.java, "selectCell", "selectCell(I)V", 0),
    Function1<Int, Unit> {
    override fun invoke(index: Int): Unit = (receiver as SudokuViewModel).selectCell(index)
}
