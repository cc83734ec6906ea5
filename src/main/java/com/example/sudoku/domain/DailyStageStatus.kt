/*
 * Lists the three states that a daily stage can be in.
 */
package com.example.sudoku.domain

enum class DailyStageStatus {
    LOCKED,
    IN_PROGRESS,
    COMPLETED
}
