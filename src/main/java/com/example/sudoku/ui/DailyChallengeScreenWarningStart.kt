/*
 * Warning handler that clears the shared warning flag and then calls onStart, without the disable
 * step the confirm handler runs.
 */
package com.example.sudoku.ui

import androidx.compose.runtime.MutableState

internal class DailyChallengeScreenWarningStart(
    private val onStart: () -> Unit,
    private val showAutomaticNotesWarning: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAutomaticNotesWarning.value = false
        onStart()
    }
}
