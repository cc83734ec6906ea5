/*
 * Adapts selectCell to a Function1 over Int bound to a SudokuViewModel; the index passes through
 * without any range check here.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class SelectCellReference(receiver: Any) : FunctionReferenceImpl(1, receiver, SudokuViewModel::class.java, "selectCell", "selectCell(I)V", 0), Function1<Int, Unit> {
    override fun invoke(index: Int) = (receiver as SudokuViewModel).selectCell(index)
}
