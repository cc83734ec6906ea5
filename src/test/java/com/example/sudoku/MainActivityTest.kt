/*
 * Launches the app and checks that it opens on the menu with its title and main entries shown.
 */
package com.example.sudoku

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.sudoku.domain.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun startShowsTheMenu() {
        app.launch()
        assertEquals(AppScreen.MENU, app.state.screen)
        // These are literal English labels, so this check assumes the app runs in English.
        listOf("Sudoku Club", "New game", "Daily challenge", "Leaderboard").forEach {
            assertTrue(it, app.nodes(it).isNotEmpty())
        }
    }
}
