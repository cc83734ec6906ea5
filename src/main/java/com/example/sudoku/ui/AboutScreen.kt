/*
 * Shows the About screen and the shared version footer: a fixed header over a scrolling column
 * with the app name, tagline, description, one card per game type's rules, the privacy summary and
 * the version label. AboutCard gives the two rule cards the same look.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.BuildConfig
import com.example.sudoku.R

@Composable
internal fun AboutScreen(onBack: () -> Unit) {
    // The header sits outside the scrolling column, so it stays in place while the content
    // scrolls.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.about_app), onBack)
        // With verticalScroll, long text scrolls instead of being clipped; spacedBy puts 14 dp
        // between every child.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column {
                Text(stringResource(R.string.app_name), fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
                Text(stringResource(R.string.tagline), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(stringResource(R.string.about_description))
            AboutCard(stringResource(R.string.classic_9x9), stringResource(R.string.classic_rules))
            AboutCard(stringResource(R.string.mini_6x6), stringResource(R.string.mini_rules))
            Text(stringResource(R.string.privacy_summary), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The bottom padding is passed in, and VersionLabel adds the navigation bar inset
            // after it.
            VersionLabel(Modifier.padding(bottom = 12.dp))
        }
    }
}

/** "Version x.y.z", small and centred above the navigation bar, at the foot of About and Settings. */
@Composable
internal fun VersionLabel(padding: Modifier) {
    // padding accepts any Modifier; it is chained between fillMaxWidth and navigationBarsPadding,
    // so callers add spacing without losing the full width or the inset.
    Text(
        stringResource(R.string.version_label, BuildConfig.VERSION_NAME),
        Modifier.fillMaxWidth().then(padding).navigationBarsPadding(),
        fontSize = 12.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}

/**
 * One rounded surface card with a bold title over body text; fillMaxWidth makes the cards line up
 * edge to edge.
 */
@Composable
private fun AboutCard(title: String, text: String) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(text, Modifier.padding(top = 6.dp), fontSize = 14.sp)
        }
    }
}
