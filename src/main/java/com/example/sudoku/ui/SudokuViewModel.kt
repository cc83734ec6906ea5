package com.example.sudoku.ui

/**
 * Private top-level constant, so only code in this file can use it.
 */
private const val AUTH_LOG_TAG = "NoNoNineAuth"
