package com.example.sudoku.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The one Preferences DataStore that GameRepository keeps everything in. */
val Context.sudokuDataStore: DataStore<Preferences> by preferencesDataStore(name = "sudoku")
