/*
 * Holds a puzzle grid, its solution grid and a score, as integer lists.
 */
package com.example.sudoku.domain

data class GeneratedPuzzle(
    val puzzle: List<Int>,
    val solution: List<Int>,
    val score: Int
)
