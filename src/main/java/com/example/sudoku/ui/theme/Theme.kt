/*
 * Defines a light and a dark colour scheme and picks one by a single flag. Colour roles not set
 * here keep Material 3's defaults for the chosen scheme.
 */
package com.example.sudoku.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * successGreen is part of neither scheme, so it stays the same in light and dark mode.
 */
val successGreen = Color(0xFF2E9E5B)

private val lightColors = lightColorScheme(
    primary = Color(0xFF3F51B5),
    primaryContainer = Color(0xFFDDE1FF),
    secondaryContainer = Color(0xFFE3E4F2),
    background = Color(0xFFF4F5FA),
    surface = Color(0xFFFFFFFF),
    error = Color(0xFFC62828)
)

private val darkColors = darkColorScheme(
    primary = Color(0xFFB8C3FF),
    primaryContainer = Color(0xFF2B3A8C),
    secondaryContainer = Color(0xFF3A3D50),
    background = Color(0xFF121318),
    surface = Color(0xFF1E1F26),
    error = Color(0xFFFF8A80)
)

/** The app's colours: the dark scheme when Settings.darkTheme is on, else the light one. */
@Composable
fun SudokuTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Only the flag decides the scheme; the system dark-mode setting is not read here.
    MaterialTheme(colorScheme = if (darkTheme) darkColors else lightColors, content = content)
}
