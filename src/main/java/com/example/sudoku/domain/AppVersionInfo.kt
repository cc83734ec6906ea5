package com.example.sudoku.domain

/**
 * The server's answer for this build: the latest version, and whether this one may still submit
 * scores.
 */
data class AppVersionInfo(
    val currentVersionName: String,
    val latestVersionName: String,
    val isSupported: Boolean,
    val updateAvailable: Boolean
)
