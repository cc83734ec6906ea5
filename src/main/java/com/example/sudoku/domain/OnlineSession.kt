/*
 * Pairs a token string with a PlayerProfile in one value-compared record.
 */
package com.example.sudoku.domain

data class OnlineSession(
    val token: String,
    val player: PlayerProfile
)
