/*
 * Wraps retryDailySubmission on a SudokuViewModel receiver as a Function0 that returns Unit and
 * passes nothing to the method.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.sudoku.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RetryDailySubmissionReference(receiver: Any) : FunctionReferenceImpl(0, receiver, SudokuViewModel::class.java, "retryDailySubmission", "retryDailySubmission()V", 0), Function0<Unit> {
    override fun invoke() = (receiver as SudokuViewModel).retryDailySubmission()
}
