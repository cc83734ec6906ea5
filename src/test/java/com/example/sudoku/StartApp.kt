package com.example.sudoku

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start (see README): MainActivity under Robolectric, launched as Android's launcher does,
 * against the game-server stand-in. It follows the steps in -Dsteps (separated by ';': a text or
 * content description to tap, `solve` to fill the board from its solution, `restart` to start
 * the app again on its stored data), then prints the texts on screen and writes
 * target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun start() {
        app.launch()
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty).forEach { step ->
            println("> $step")
            when (step) {
                "solve" -> app.solve()
                "restart" -> app.awaitSaved().also { app.restart(online = false) }
                else -> app.tap(step)
            }
            Thread.sleep(300)
            compose.waitForIdle()
        }
        // Drawing first brings the screen up to date with the last step.
        app.screenshot(File("target/screen.png"))
        compose.waitForIdle()
        println(app.screenTexts().joinToString("\n"))
        println("Screenshot: target/screen.png")
    }
}
