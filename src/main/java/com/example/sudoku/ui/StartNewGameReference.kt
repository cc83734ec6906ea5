/*
 * Binds startNewGame to a SudokuViewModel as a two-argument callback, passing GameType then
 * Difficulty in that order. Arity 2 and the descriptor given to FunctionReferenceImpl must stay in
 * step with the method signature.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import kotlin.jvm.internal.FunctionReferenceImpl

internal class StartNewGameReference(receiver: Any) : FunctionReferenceImpl(2, receiver, SudokuViewModel::class.java, "startNewGame", "startNewGame(Lcom/example/sudoku/domain/GameType;Lcom/example/sudoku/domain/Difficulty;)V", 0), Function2<GameType, Difficulty, Unit> {
    override fun invoke(gameType: GameType, difficulty: Difficulty) = (receiver as SudokuViewModel).startNewGame(gameType, difficulty)
}
