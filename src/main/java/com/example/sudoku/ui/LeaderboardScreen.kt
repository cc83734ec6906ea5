/*
 * Draws the leaderboard screen and the online profile card as stateless Compose UI. All data and
 * flags arrive as parameters and every user action leaves through a callback, so the caller owns
 * the filters, loading and sign-in state. LeaderboardScreen stacks a header, four rows of filter
 * chips and a pull-to-refresh area that shows a spinner, an empty state or the ranked list. Each
 * list entry passes through LeaderboardRow, which flattens it into RankedPlayerRow's plain
 * arguments using the private rank and time formatters at the bottom. OnlineAccountSection stands
 * apart and switches its avatar, labels and action button on the session's provider.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.sudoku.R
import com.example.sudoku.domain.AuthProvider
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.LeaderboardEntry
import com.example.sudoku.domain.LeaderboardFilters
import com.example.sudoku.domain.LeaderboardPeriod
import com.example.sudoku.domain.LeaderboardSort
import com.example.sudoku.domain.OnlineSession

/**
 * The ExperimentalMaterialApi opt-in covers the material (not material3) pull-refresh state,
 * modifier and indicator used below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LeaderboardScreen(
    entries: List<LeaderboardEntry>,
    filters: LeaderboardFilters,
    currentPlayerId: String?,
    loading: Boolean,
    message: String?,
    onFiltersChanged: (LeaderboardFilters) -> Unit,
    onRefresh: () -> Unit,
    onBack: () -> Unit,
) {
    // The refresh state's refreshing flag follows loading, so the indicator appears and disappears
    // only as the caller flips loading; the gesture itself only calls onRefresh.
    val pullRefresh = rememberPullRefreshState(loading, onRefresh)
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().height(62.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null) }
            Icon(Icons.Rounded.EmojiEvents, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(9.dp))
            Text(stringResource(R.string.leaderboard), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        LeaderboardFilters(filters, onFiltersChanged)
        // The indicator is placed after the when, so it draws on top of whichever branch is
        // showing.
        Box(Modifier.fillMaxSize().pullRefresh(pullRefresh)) {
            when {
                // Branch order matters: the full-screen spinner shows only when there is nothing
                // to display, so a reload with entries already present keeps the old list visible
                // and signals progress only through the pull indicator.
                entries.isEmpty() && loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                entries.isEmpty() -> Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Rounded.EmojiEvents, null, Modifier.size(56.dp), tint = MaterialTheme.colorScheme.primary.copy(alpha = .6f))
                    Spacer(Modifier.height(14.dp))
                    Text(stringResource(R.string.no_scores), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    // A non-null message replaces the default first-game hint rather than adding
                    // to it.
                    Text(message ?: stringResource(R.string.complete_first_sudoku), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    // When entries exist, the message becomes the first list item and scrolls away
                    // with the rows instead of staying pinned.
                    if (message != null) item { Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    // Stable keys let Compose keep each row's identity when a new filter result
                    // reorders the list. When currentPlayerId is null, no entry with a non-null
                    // playerId is highlighted.
                    items(entries, key = LeaderboardEntryKey) { entry -> LeaderboardRow(entry, isCurrentPlayer = entry.playerId == currentPlayerId) }
                    // The trailing spacer adds the navigation-bar inset plus 12dp, so the last row
                    // can scroll clear of the system bar. The header only pads for the status bar.
                    item { Spacer(Modifier.navigationBarsPadding().height(12.dp)) }
                }
            }
            PullRefreshIndicator(loading, pullRefresh, Modifier.align(Alignment.TopCenter))
        }
    }
}

/**
 * Every chip sends a full copy of filters with a single field changed, so the caller always
 * receives the whole new filter set. Selection is read only from the filters passed in, so a chip
 * stays unselected until the caller sends the new value back. Tapping an already selected chip
 * resends the same value.
 */
@Composable
private fun LeaderboardFilters(filters: LeaderboardFilters, onChanged: (LeaderboardFilters) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
        // Each chip row scrolls horizontally with its own remembered scroll state, so a long row
        // of labels overflows sideways instead of wrapping.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            GameType.entries.forEach { type ->
                FilterChip(
                    selected = filters.gameType == type,
                    onClick = { onChanged(filters.copy(gameType = type)) },
                    label = { Text(stringResource(if (type == GameType.MINI) R.string.mini_6x6 else R.string.classic_9x9)) },
                )
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // The "all" chip maps to a null difficulty, which is the only way to clear that
            // filter. Its selection test mirrors the per-level chips, so exactly one chip in this
            // row is selected.
            FilterChip(selected = filters.difficulty == null, onClick = { onChanged(filters.copy(difficulty = null)) }, label = { Text(stringResource(R.string.all)) })
            Difficulty.entries.forEach { level ->
                FilterChip(selected = filters.difficulty == level, onClick = { onChanged(filters.copy(difficulty = level)) }, label = { Text(level.localizedLabel()) })
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Period and sort have no "all" chip, so each always holds one of its enum values.
            LeaderboardPeriod.entries.forEach { period ->
                FilterChip(selected = filters.period == period, onClick = { onChanged(filters.copy(period = period)) }, label = { Text(period.localizedLabel()) })
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            LeaderboardSort.entries.forEach { sort ->
                FilterChip(selected = filters.sort == sort, onClick = { onChanged(filters.copy(sort = sort)) }, label = { Text(sort.localizedLabel()) })
            }
        }
    }
}

/**
 * Builds the detail line as game type, difficulty and time, using different separators before the
 * difficulty and before the time. For example, 125 seconds shows as "02:05".
 */
@Composable
internal fun LeaderboardRow(entry: LeaderboardEntry, isCurrentPlayer: Boolean) = RankedPlayerRow(
    entry.rank,
    entry.avatarUrl,
    entry.displayName,
    "${entry.gameType.shortLabel} · ${entry.difficulty.localizedLabel()} • ${entry.timeSeconds.formatLeaderboardTime()}",
    entry.score,
    isCurrentPlayer,
)

/** One ranked player: medal or rank, avatar, name with its detail line, and score; the current player is highlighted. */
@Composable
internal fun RankedPlayerRow(rank: Int, avatarUrl: String?, displayName: String, detail: String, score: Int, isCurrentPlayer: Boolean) {
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (isCurrentPlayer) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
        shadowElevation = if (isCurrentPlayer) 2.dp else 0.dp,
        border = if (isCurrentPlayer) BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
            // The fixed 42dp width keeps avatars aligned whatever the label's length. Any rank of
            // 3 or less gets the larger 21sp size: rank 2 shows a medal at 21sp, while rank 4
            // shows "#4" at 15sp.
            Text(rank.rankLabel(), modifier = Modifier.width(42.dp), fontWeight = FontWeight.ExtraBold, fontSize = if (rank <= 3) 21.sp else 15.sp)
            // A null avatar URL falls back to a tinted circle with a person icon. It is the same
            // 42dp size, so rows still line up.
            if (avatarUrl != null) {
                AsyncImage(avatarUrl, null, Modifier.size(42.dp).clip(CircleShape))
            } else {
                Box(Modifier.size(42.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = .12f), CircleShape), Alignment.Center) {
                    Icon(Icons.Rounded.Person, null, tint = MaterialTheme.colorScheme.primary)
                }
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the name column all remaining width, which keeps the score pinned
            // to the right. Only the name is clipped to one line with an ellipsis; the detail line
            // may wrap.
            Column(Modifier.weight(1f)) {
                Text(displayName, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    detail,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(score.toString(), fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
                Text(stringResource(R.string.points), fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * Emits a heading, a spacer and a card directly into the caller's layout scope, so the caller
 * decides how they are arranged.
 */
@Composable
fun OnlineAccountSection(
    session: OnlineSession?,
    authenticating: Boolean,
    message: String?,
    onGoogleSignIn: () -> Unit,
    onGuest: () -> Unit,
) {
    Text(
        stringResource(R.string.online_profile).uppercase(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Spacer(Modifier.height(8.dp))
    Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (session?.player?.avatarUrl != null) {
                    AsyncImage(session.player.avatarUrl, null, Modifier.size(48.dp).clip(CircleShape))
                } else {
                    Box(Modifier.size(48.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = .12f), CircleShape), Alignment.Center) {
                        Icon(Icons.Rounded.Person, null)
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // Both a null session and a session without a player show the loading text in
                    // place of a name.
                    Text(session?.player?.displayName ?: stringResource(R.string.profile_loading), fontWeight = FontWeight.Bold)
                    Text(
                        stringResource(
                            if (session?.player?.provider == AuthProvider.GOOGLE_PLAY) R.string.google_play_games else R.string.guest_profile,
                        ),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // While authenticating, a small spinner sits at the end of the profile row, beside
                // the name.
                if (authenticating) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
            }
            if (message != null) Text(message, Modifier.padding(top = 10.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(14.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = .12f))
            Spacer(Modifier.height(12.dp))
            // The action area keys on the same provider test as the label above it. A Google Play
            // profile gets the outlined button wired to onGoogleSignIn, plus the logout note.
            // Every other state gets the guest button.
            if (session?.player?.provider == AuthProvider.GOOGLE_PLAY) {
                OutlinedButton(onGoogleSignIn, Modifier.fillMaxWidth()) {
                    Icon(Icons.Rounded.Person, null)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.use_google_play_games))
                }
                Text(stringResource(R.string.play_games_logout_info), fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                // The guest button is disabled while authenticating, which blocks repeated taps
                // until the caller clears the flag.
                Button(onGuest, Modifier.fillMaxWidth(), enabled = !authenticating) {
                    Icon(Icons.Rounded.Person, null)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.continue_as_guest))
                }
            }
        }
    }
}

// Medals for the top three places, the plain rank number otherwise.
private fun Int.rankLabel() = when (this) {
    1 -> "🥇"
    2 -> "🥈"
    3 -> "🥉"
    else -> "#$this"
}

/**
 * Minutes are not capped at 59 and there is no hour field, so 3725 seconds formats as "62:05".
 */
private fun Int.formatLeaderboardTime() =
    "%02d:%02d".format(this / 60, this % 60)
