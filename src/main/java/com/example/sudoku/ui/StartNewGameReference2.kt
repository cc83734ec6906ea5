/*
 * Offers startNewGame on a SudokuViewModel as a file-private Function2, forwarding GameType first
 * and Difficulty second. Its arity and descriptor string must change together with the view model
 * method's parameters.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import kotlin.jvm.internal.FunctionReferenceImpl

private class StartNewGameReference2(receiver: Any) : FunctionReferenceImpl(2, receiver, SudokuViewModel::class.java, "startNewGame", "startNewGame(Lcom/example/sudoku/domain/GameType;Lcom/example/sudoku/domain/Difficulty;)V", 0), Function2<GameType, Difficulty, Unit> {
    override fun invoke(gameType: GameType, difficulty: Difficulty) = (receiver as SudokuViewModel).startNewGame(gameType, difficulty)
}
