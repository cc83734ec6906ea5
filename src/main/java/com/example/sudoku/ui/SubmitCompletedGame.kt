/*
 * Sends a finished regular game's score to the leaderboard and sets onlineMessage to report the
 * result or the reason for skipping. The checks run in a fixed order. Games that used automatic
 * notes are skipped first. Next come games from an app version marked unsupported. Then a session
 * is found, or a guest sign-in is tried. The score is uploaded only after all of these pass, and a
 * successful upload stores the server's breakdown.
 */
package com.example.sudoku.ui

import com.example.sudoku.R
import com.example.sudoku.domain.SavedGame

import kotlinx.coroutines.flow.update

internal suspend fun SudokuViewModel.submitCompletedGame(game: SavedGame) {
    if (game.automaticNotesUsed) {
        _state.update {
            it.copy(onlineMessage = app.getString(R.string.score_excluded_automatic_notes))
        }
        return
    }
    val currentVersionInfo = _state.value.appVersionInfo
    // A null appVersionInfo does not block submission. Only version info that is present and not
    // supported returns early.
    if (currentVersionInfo != null && !currentVersionInfo.isSupported) {
        _state.update {
            it.copy(
                onlineMessage = app.getString(
                    R.string.score_update_required,
                    currentVersionInfo.currentVersionName
                )
            )
        }
        return
    }

    // Without a stored session, sign in as a guest and keep the new session.
    val session = _state.value.onlineSession ?: runCatching {
        // Any failure of the guest sign-in becomes null, and the next check reports that as
        // pending.
        leaderboardApi.authenticateGuest(repository.getOrCreateInstallationId())
    }.getOrNull()?.also { repository.saveOnlineSession(it) }

    if (session == null) {
        _state.update {
            it.copy(onlineMessage = app.getString(R.string.score_pending_backend))
        }
        return
    }

    // On failure, lastScoreBreakdown keeps the locally calculated value that applyMove set before
    // this function was launched.
    runCatching { leaderboardApi.submitScore(game, session.token) }
        .onSuccess { breakdown ->
            _state.update {
                it.copy(
                    lastScoreBreakdown = breakdown,
                    onlineMessage = app.getString(R.string.score_submitted)
                )
            }
        }
        .onFailure {
            _state.update {
                it.copy(onlineMessage = app.getString(R.string.score_not_submitted))
            }
        }
}
