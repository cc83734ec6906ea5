/*
 * Defines five difficulty levels, each with a label, a classic clue target and a color value.
 */
package com.example.sudoku.domain

enum class Difficulty(
    val label: String,
    val targetClues: Int,
    val color: Long
) {
    BEGINNER("Beginner", 48, 1096703961855L),
    EASY("Easy", 42, 1096385160703L),
    MEDIUM("Medium", 36, 1099287837695L),
    HARD("Hard", 31, 1099217198591L),
    EXPERT("Expert", 27, 1097337329919L);

    // Non-classic game types use their own, lower clue counts.
    fun targetClues(gameType: GameType): Int = when (gameType) {
        // MEDIUM returns 36 here for CLASSIC, but 19 from the branch below for any other game
        // type.
        GameType.CLASSIC -> targetClues
        else -> when (this) {
            BEGINNER -> 25
            EASY -> 22
            MEDIUM -> 19
            HARD -> 16
            EXPERT -> 14
        }
    }
}
