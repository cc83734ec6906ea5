/*
 * A click handler that, when invoked, writes its fixed GameType into the shared selection state.
 */
package com.example.sudoku.ui

import androidx.compose.runtime.MutableState
import com.example.sudoku.domain.GameType

internal class GameTypeSelection(
    private val type: GameType,
    private val selectedGameType: MutableState<GameType>
) : () -> Unit {

    override fun invoke() {
        selectedGameType.value = type
    }

}
