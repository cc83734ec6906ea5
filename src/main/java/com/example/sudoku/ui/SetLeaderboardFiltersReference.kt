/*
 * Binds setLeaderboardFilters to a SudokuViewModel receiver as a one-argument callback, forwarding
 * the LeaderboardFilters object as given. The descriptor names the domain class fully, so moving
 * LeaderboardFilters means updating that string too.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import com.example.sudoku.domain.LeaderboardFilters
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetLeaderboardFiltersReference(receiver: Any) : FunctionReferenceImpl(1, receiver, SudokuViewModel::class.java, "setLeaderboardFilters", "setLeaderboardFilters(Lcom/example/sudoku/domain/LeaderboardFilters;)V", 0), Function1<LeaderboardFilters, Unit> {
    override fun invoke(filters: LeaderboardFilters) = (receiver as SudokuViewModel).setLeaderboardFilters(filters)
}
