/*
 * Holds user preferences, defaulting sound and automatic error checking on, others off.
 */
package com.example.sudoku.domain

data class Settings(
    val soundEnabled: Boolean = true,
    val darkTheme: Boolean = false,
    val automaticErrorCheck: Boolean = true,
    val automaticNotes: Boolean = false,
    val dailyChallengeNotifications: Boolean = false
)
