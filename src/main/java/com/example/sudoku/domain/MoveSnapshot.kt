/*
 * Bundles a list of board integers with sets of integers keyed by integer, compared by value.
 */
package com.example.sudoku.domain

data class MoveSnapshot(
    val board: List<Int>,
    val notes: Map<Int, Set<Int>>
)
