/*
 * Binds a SudokuViewModel as a two-argument callback that forwards a game type and difficulty to
 * startNewGame.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 2 and the descriptor, GameType then Difficulty returning void, describe the same
 * signature that invoke forwards to.
 */
internal class StartNewGameRef(viewModel: SudokuViewModel) :
    FunctionReferenceImpl(
        2,
        viewModel,
        SudokuViewModel::class.java,
        "startNewGame",
        "startNewGame(Lcom/example/sudoku/domain/GameType;Lcom/example/sudoku/domain/Difficulty;)V",
        0,
    ),
    Function2<GameType, Difficulty, Unit> {
    override fun invoke(gameType: GameType, difficulty: Difficulty): Unit =
        (receiver as SudokuViewModel).startNewGame(gameType, difficulty)
}
