/*
 * Click handler for confirming the automatic-notes warning: it clears the shared warning flag
 * first, then runs the disable-and-start callback.
 */
package com.example.sudoku.ui

import androidx.compose.runtime.MutableState

internal class DailyChallengeScreenWarningConfirm(
    private val onDisableAutomaticNotesAndStart: () -> Unit,
    private val showAutomaticNotesWarning: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAutomaticNotesWarning.value = false
        onDisableAutomaticNotesAndStart()
    }
}
