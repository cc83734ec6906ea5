/*
 * Factory for the warning flag's initial state: each call gives a new MutableState holding false.
 */
package com.example.sudoku.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object WarningStateInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
