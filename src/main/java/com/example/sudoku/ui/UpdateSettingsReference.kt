/*
 * Binds updateSettings to a SudokuViewModel receiver as a Function1, passing the whole Settings
 * object through. The descriptor's fully qualified Settings name must match the method's parameter
 * type.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import com.example.sudoku.domain.Settings
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateSettingsReference(receiver: Any) : FunctionReferenceImpl(1, receiver, SudokuViewModel::class.java, "updateSettings", "updateSettings(Lcom/example/sudoku/domain/Settings;)V", 0), Function1<Settings, Unit> {
    override fun invoke(settings: Settings) = (receiver as SudokuViewModel).updateSettings(settings)
}
