/*
 * Renders one lazy-list item: a full-width button that starts or resumes the daily challenge, plus
 * an optional message under it. Whether the button is enabled and what it says both come from the
 * challenge fields and the loading flag. A click either calls onStart directly or, with automatic
 * notes on and no active daily game, only raises the shared showAutomaticNotesWarning state. The
 * warning handlers in the sibling files later clear that state.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.sudoku.R
import com.example.sudoku.domain.DailyChallenge

internal class DailyChallengeScreenItem(
    private val challenge: DailyChallenge?,
    private val loading: Boolean,
    private val automaticNotesEnabled: Boolean,
    private val hasActiveDailyGame: Boolean,
    private val showAutomaticNotesWarning: MutableState<Boolean>,
    private val onStart: () -> Unit,
    private val message: String?
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // All four conditions must hold. For example, a challenge with completed false,
        // activePuzzle null and nextPuzzleIndex 1 enables the button, but not while loading is
        // true; a null challenge disables it.
        val isDailyChallengeEnabled = challenge != null &&
            !challenge.completed &&
            (challenge.activePuzzle != null || challenge.nextPuzzleIndex != null) &&
            !loading
        Button(
            onClick = {
                // Starting a new daily game with automatic notes on asks for confirmation first
                if (automaticNotesEnabled && !hasActiveDailyGame) {
                    // Only the flag is raised here, so onStart is not called on this path;
                    // starting is left to the warning handlers, which lower the flag first.
                    showAutomaticNotesWarning.value = true
                } else {
                    onStart()
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            enabled = isDailyChallengeEnabled,
            shape = RoundedCornerShape(16.dp)
        ) {
            // The button is disabled while loading, but this branch still swaps the label for a
            // spinner and text.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.generating_unique_puzzle))
            } else {
                Text(
                    stringResource(
                        when {
                            // Branches are tried in order, so an active puzzle gives the continue
                            // label even if nextPuzzleIndex is set. nextPuzzleIndex 0 gives the
                            // start label, 3 gives the next-puzzle label, and a null challenge
                            // falls through to unavailable.
                            challenge?.activePuzzle != null -> R.string.continue_puzzle
                            challenge?.nextPuzzleIndex == 0 -> R.string.start_daily_challenge
                            challenge?.nextPuzzleIndex != null -> R.string.start_next_puzzle
                            challenge?.completed == true -> R.string.daily_completed
                            else -> R.string.daily_unavailable
                        }
                    )
                )
            }
        }

        // Drawn in the same list item below the button, and skipped entirely when null.
        if (message != null) {
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
}
