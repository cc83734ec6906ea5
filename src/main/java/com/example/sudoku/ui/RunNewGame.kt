package com.example.sudoku.ui

import com.example.sudoku.domain.AppScreen
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.SavedGame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun SudokuViewModel.runNewGame(difficulty: Difficulty, gameType: GameType) {
    // Generation runs on Dispatchers.Default so the caller's thread is not blocked by it.
    val generated = withContext(Dispatchers.Default) {
        generateNewGamePuzzle(difficulty, gameType)
    }
    val startedAt = System.currentTimeMillis()
    // The board starts as a copy of the givens; startedAt also becomes the state's clock.
    val baseGame = SavedGame(
        difficulty = difficulty,
        gameType = gameType,
        puzzle = generated.puzzle,
        solution = generated.solution,
        board = generated.puzzle,
        runningSinceEpochMs = startedAt
    )
    // Games started with automatic notes are marked so their score can be excluded later.
    val started = if (_state.value.settings.automaticNotes) {
        baseGame.copy(
            notes = candidatesForAll(baseGame.board, baseGame.gameType),
            automaticNotesUsed = true
        )
    } else {
        baseGame
    }
    // gamesPlayed counts when a game starts; the same stats go to state and storage.
    val stats = _state.value.statistics.copy(gamesPlayed = _state.value.statistics.gamesPlayed + 1)
    _state.update {
        it.copy(
            screen = AppScreen.GAME,
            game = started,
            statistics = stats,
            nowEpochMs = startedAt
        )
    }
    // The state is updated before either save call.
    repository.saveGame(started)
    repository.saveStatistics(stats)
}
