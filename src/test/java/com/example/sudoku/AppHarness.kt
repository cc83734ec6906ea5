package com.example.sudoku

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.sudoku.data.sudokuDataStore
import com.example.sudoku.server.GameServerStandIn
import com.example.sudoku.ui.SudokuUiState
import com.example.sudoku.ui.SudokuViewModel
import com.google.android.gms.games.PlayGames
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the game-server stand-in on loopback and points the app at it, clears stored data and
 * the Play Games stand-in, and launches MainActivity as Android's launcher does.
 */
class AppHarness(private val compose: ComposeTestRule) : ExternalResource() {
    lateinit var server: GameServerStandIn
    var scenario: ActivityScenario<MainActivity>? = null

    override fun before() {
        server = GameServerStandIn.start()
        System.setProperty("sudoku.apiBaseUrl", server.baseUrl)
        PlayGames.reset()
        runBlocking { ApplicationProvider.getApplicationContext<Context>().sudokuDataStore.edit { it.clear() } }
    }

    override fun after() {
        scenario?.close()
        runCatching { server.stop() }
        System.clearProperty("sudoku.apiBaseUrl")
    }

    /** Launches (or, after [restart], relaunches) the app and waits until it has loaded and, when [online], signed in. */
    fun launch(online: Boolean = true): AppHarness {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { !state.loading && (!online || state.onlineSession != null && !state.authenticating) }
        return this
    }

    fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    fun waitFor(condition: () -> Boolean) = compose.waitUntil(20_000, condition)

    /** Starts a Mini game of this level from the menu. */
    fun newMiniGame(level: String = "Easy") {
        tap("Mini")
        tap(level)
        tap("New game")
        waitFor { state.screen == com.example.sudoku.domain.AppScreen.GAME && !state.generating }
    }

    /** Waits until DataStore holds the games on screen, as they are saved in the background. */
    fun awaitSaved() = waitFor {
        runBlocking { viewModel.repository.loadGame() == state.game && viewModel.repository.loadDailyGame() == state.dailyGame }
    }

    /** Closes the activity, so its view model goes, and starts the app again on the stored data. */
    fun restart(online: Boolean = true): AppHarness {
        scenario?.close()
        return launch(online)
    }

    val viewModel: SudokuViewModel
        get() {
            lateinit var model: SudokuViewModel
            scenario!!.onActivity { model = ViewModelProvider(it)[SudokuViewModel::class.java] }
            return model
        }

    val state: SudokuUiState get() = viewModel.state.value

    /** Taps the node that shows this text or content description, once it is enabled. */
    fun tap(label: String) {
        val matcher = (hasText(label) or hasContentDescription(label)) and isEnabled()
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(matcher)[0].apply {
            runCatching { performScrollTo() }
            performClick()
        }
        compose.waitForIdle()
    }

    fun nodes(label: String) = compose.onAllNodes(hasText(label) or hasContentDescription(label)).fetchSemanticsNodes()

    /** Fills every empty cell of the active game by tapping it and then its solution's number. */
    fun solve(skipLast: Int = 0) {
        waitFor { state.activeGame?.completed == false }
        val game = state.activeGame!!
        val empty = game.board.indices.filter { game.board[it] == 0 }
        empty.dropLast(skipLast).forEach { index ->
            tapCell(index)
            tapNumber(game.solution[index])
        }
    }

    fun tapCell(index: Int) {
        compose.onNodeWithTag("cell-$index").performClick()
        compose.waitForIdle()
    }

    /** The number pad comes after the board, so its button is the last clickable node with the number. */
    fun tapNumber(number: Int) {
        compose.onAllNodes(hasText("$number") and hasClickAction()).onLast().performClick()
        compose.waitForIdle()
    }

    /** Every text and content description on screen, top to bottom. */
    fun screenTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { texts += it }
            node.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return texts
    }

    /** The activity's window as drawn now (a test class needs GraphicsMode NATIVE for real pixels). */
    fun bitmap(): Bitmap {
        lateinit var bitmap: Bitmap
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        }
        return bitmap
    }

    fun screenshot(file: File) {
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
