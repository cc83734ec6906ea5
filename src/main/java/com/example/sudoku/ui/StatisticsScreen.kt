/*
 * Shows the GameStatistics it is given as read-only cards on one scrolling screen under
 * ScreenHeader. The cards hold the totals and average, the fastest 9x9 and Mini times per
 * difficulty, and the hint counts. Missing values appear as a dash: the average when no game was
 * won, and a fastest time when the map has no entry for that level. onBack is passed straight to
 * the header.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameStatistics

@Composable
internal fun StatisticsScreen(statistics: GameStatistics, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.statistics), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            StatCard(null) {
                StatRow(stringResource(R.string.games_played), statistics.gamesPlayed.toString())
                StatRow(stringResource(R.string.games_won), statistics.gamesWon.toString())
                // The average is formatted only when gamesWon is above zero; with zero wins a dash
                // is shown whatever averageTimeSeconds holds.
                StatRow(stringResource(R.string.average), if (statistics.gamesWon == 0) "–" else formatTime(statistics.averageTimeSeconds))
            }
            StatCard(R.string.fastest_times_9x9) {
                // Goes over every Difficulty entry in declaration order, so a level with no
                // recorded 9x9 time still gets a row, showing a dash.
                Difficulty.entries.forEach { level -> StatRow(level.localizedLabel(), statistics.fastestTimes[level]?.let { formatTime(it) } ?: "–") }
            }
            StatCard(R.string.fastest_times_mini) {
                // Does the same for the Mini map, so both cards list the same levels in the same
                // order.
                Difficulty.entries.forEach { level -> StatRow(level.localizedLabel(), statistics.miniFastestTimes[level]?.let { formatTime(it) } ?: "–") }
            }
            StatCard(null) {
                StatRow(stringResource(R.string.hints), statistics.totalHints.toString())
                StatRow(stringResource(R.string.automatic_notes_excluded), statistics.automaticNotesWins.toString())
            }
            // navigationBarsPadding comes before height, so the spacer is the inset plus 8dp tall
            // and the last card clears the navigation bar when the list is scrolled to its end.
            Spacer(Modifier.navigationBarsPadding().height(8.dp))
        }
    }
}

/**
 * A null title leaves out the heading, which the first and last cards use. content is drawn in the
 * same padded column below the heading.
 */
@Composable
private fun StatCard(title: Int?, content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            if (title != null) Text(stringResource(title), Modifier.padding(bottom = 6.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
private fun StatRow(label: String, value: String) {
    // weight(1f) on the label pushes the value to the row's end.
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
    }
}
