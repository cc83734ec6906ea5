/*
 * Composable label for a daily challenge stage card that shows the stage game type's short label
 * in extra-bold, primary-colored text with fixed padding. It holds only the stage and reads it on
 * each composition, so a new instance is needed to show a different stage.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.sudoku.domain.DailyChallengeStage

internal class DailyStageCardLabel(
    private val stage: DailyChallengeStage
) {
    @Composable
    operator fun invoke() {
        Text(
            text = stage.gameType.shortLabel,
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 9.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
