/*
 * Lays out the header row that the settings and statistics screens put at the top of their column.
 * The row holds no state: the caller supplies the title text, the back callback and any trailing
 * actions.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.R

/**
 * Top row of a sub-screen: back arrow, bold title, and optional actions at the end. The caller
 * applies the status-bar padding.
 */
@Composable
internal fun ScreenHeader(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    // The fixed 62dp height keeps the header the same size whether or not actions are passed.
    Row(Modifier.fillMaxWidth().height(62.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.back)) }
        Spacer(Modifier.width(4.dp))
        // weight(1f) gives the title all the width left after the back button and the actions, so
        // the actions stay at the end. A long title is cut to one line with an ellipsis rather
        // than pushing them off the row.
        Text(title, Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Actions run in the Row's scope, so they can use weight or vertical alignment themselves.
        actions()
    }
}
