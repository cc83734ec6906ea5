/*
 * Describes each board variant by side length and box shape, from which its cell count follows.
 */
package com.example.sudoku.domain

enum class GameType(
    val label: String,
    val shortLabel: String,
    val size: Int,
    val boxRows: Int,
    val boxColumns: Int
) {
    CLASSIC("Classic Sudoku", "9×9", 9, 3, 3),
    /**
     * Boxes of 2 rows by 3 columns tile the 6×6 grid six times.
     */
    MINI("Mini Sudoku", "6×6", 6, 2, 3);

    /**
     * Classic gives 81 cells, mini gives 36.
     */
    val cellCount: Int
        get() = size * size
}
