/*
 * How an online player signed in: as a guest or through Google Play.
 */
package com.example.sudoku.domain

enum class AuthProvider {
    GUEST,
    GOOGLE_PLAY
}
