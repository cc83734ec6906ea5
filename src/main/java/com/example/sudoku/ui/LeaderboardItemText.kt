/*
 * Draws a small secondary label inside a lazy list item: the text at 12 sp, padded 8 dp on every
 * side, in the theme's onSurfaceVariant colour so it stands apart from row content.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.LeaderboardItemText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp
    )
}
