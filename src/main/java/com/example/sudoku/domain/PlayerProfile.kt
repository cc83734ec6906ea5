/*
 * Holds a player's id, display name and AuthProvider, with avatarUrl defaulting to null.
 */
package com.example.sudoku.domain

data class PlayerProfile(
    val playerId: String,
    val displayName: String,
    val avatarUrl: String? = null,
    val provider: AuthProvider
)
