/*
 * Draws the celebration card for a finished game: a header, four result figures, optional notices,
 * an optional score table and a full-width action button. The caller passes in every value shown,
 * including the SavedGame, the elapsed seconds, the button label, its enabled flag and its click
 * handler. The composable holds no state of its own. ResultValue, ScoreBreakdownContent and
 * ScoreLine are private layout helpers. formatTime turns the elapsed seconds into the time figure.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Celebration
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.R
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.ScoreBreakdown
import com.example.sudoku.ui.theme.successGreen

/**
 * Three sections appear only when their input allows: the automatic-notes notice when
 * game.automaticNotesUsed is true, the score table when breakdown is non-null, and the online text
 * when onlineMessage is non-null. The first two sections keep their spacers inside the if block,
 * so a hidden section leaves no gap behind.
 */
@Composable
internal fun CelebrationOverlay(
    game: SavedGame,
    breakdown: ScoreBreakdown?,
    onlineMessage: String?,
    onAction: () -> Unit,
    actionEnabled: Boolean,
    elapsedSeconds: Long,
    actionLabel: String
) {
    Column(
        Modifier.padding(28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null content description marks the icon as decorative for accessibility services,
        // and the heading text below carries the message.
        Icon(
            Icons.Rounded.Celebration,
            null,
            Modifier.size(62.dp),
            tint = successGreen
        )
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.congratulations), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        // The subtitle joins the game type and the difficulty with a middle dot.
        Text(
            game.gameType.localizedLabel() + " · " + game.difficulty.localizedLabel(),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(22.dp))
        // SpaceEvenly spreads the four figures across the full width, and Top alignment lines up
        // their top edges even if one label wraps.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The time comes from elapsedSeconds rather than from the saved game, so it shows
            // whatever duration the caller measured.
            ResultValue(stringResource(R.string.time), formatTime(elapsedSeconds))
            ResultValue(stringResource(R.string.level), game.difficulty.localizedLabel())
            ResultValue(stringResource(R.string.hints), game.hintsUsed.toString())
            ResultValue(stringResource(R.string.mistakes), game.mistakes.toString())
        }
        if (game.automaticNotesUsed) {
            Spacer(Modifier.height(12.dp))
            Surface(
                shape = RoundedCornerShape(13.dp),
                color = MaterialTheme.colorScheme.secondaryContainer,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    stringResource(R.string.automatic_notes_not_ranked),
                    modifier = Modifier.padding(10.dp),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSecondaryContainer
                )
            }
        }
        if (breakdown != null) {
            Spacer(Modifier.height(18.dp))
            Surface(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(15.dp),
                color = MaterialTheme.colorScheme.primaryContainer
            ) { ScoreBreakdownContent(breakdown) }
        }
        // No spacer comes before this text, so its 8.dp top padding is the only gap from the
        // section above.
        if (onlineMessage != null) {
            Text(
                onlineMessage,
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Spacer(Modifier.height(24.dp))
        // When actionEnabled is false, the button stays visible but ignores clicks. Its label
        // appends the game type and difficulty to actionLabel after a " - " separator.
        Button(
            onClick = onAction,
            enabled = actionEnabled,
            shape = RoundedCornerShape(16.dp),
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
        ) {
            Text(
                actionLabel + " - " + game.gameType.localizedLabel() + " " + game.difficulty.localizedLabel()
            )
        }
    }
}

@Composable
private fun ResultValue(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun ScoreBreakdownContent(breakdown: ScoreBreakdown) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The signs are fixed here: the bonus gets "+" and both penalties get "-", each placed
        // before the raw field value. The base and total values have no sign.
        ScoreLine(stringResource(R.string.base_points), "${breakdown.base}")
        ScoreLine(stringResource(R.string.speed_bonus), "+${breakdown.speedBonus}")
        ScoreLine(stringResource(R.string.hint_penalty), "-${breakdown.hintPenalty}")
        ScoreLine(stringResource(R.string.mistake_penalty), "-${breakdown.mistakePenalty}")
        // Only this line passes bold, which makes both its label and its value ExtraBold.
        ScoreLine(stringResource(R.string.total_score), "${breakdown.total} ${stringResource(R.string.points)}", bold = true)
    }
}

@Composable
private fun ScoreLine(label: String, value: String, bold: Boolean = false) {
    val weight = if (bold) FontWeight.ExtraBold else FontWeight.Normal
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontWeight = weight, color = MaterialTheme.colorScheme.onPrimaryContainer)
        Text(value, fontWeight = weight, color = MaterialTheme.colorScheme.onPrimaryContainer)
    }
}

/** Whole seconds as m:ss, or h:mm:ss from one hour on; 125 gives "2:05". */
internal fun formatTime(seconds: Long): String {
    // Hours are found first, and minutes come from the remainder. For example, 3725 gives hours 1,
    // then 3725 % 3600 = 125 and 125 / 60 = 2 minutes, and 3725 % 60 = 5 seconds, so the result is
    // "1:02:05".
    val hours = seconds / 3_600
    val minutes = seconds % 3_600 / 60
    // Under one hour the hours field is left out and minutes are not zero-padded, so 59 gives
    // "0:59".
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds % 60)
    } else {
        "%d:%02d".format(minutes, seconds % 60)
    }
}
