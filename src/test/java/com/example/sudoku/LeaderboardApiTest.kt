/*
 * Calls LeaderboardApi directly, without the UI, against GameServerStandIn. It checks that
 * refusals from the server arrive as IOException carrying the server's error text, and that an
 * unreachable server also throws IOException. Each test sets the base-URL system property and
 * clears it afterwards, as AppHarness does.
 */
package com.example.sudoku

import com.example.sudoku.data.LeaderboardApi
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.server.GameServerStandIn
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test

/** LeaderboardApi's error paths against the game-server stand-in. */
class LeaderboardApiTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server. stop() shuts
     * it down afterwards.
     */
    private val server = GameServerStandIn.start()

    @Before
    fun pointAtStandIn() {
        System.setProperty("sudoku.apiBaseUrl", server.baseUrl)
    }

    @After
    fun stop() {
        runCatching { server.stop() }
        System.clearProperty("sudoku.apiBaseUrl")
    }

    /**
     * The 36 cells make a 6×6 Mini board, and the board equals its solution.
     */
    private val game = SavedGame(difficulty = Difficulty.EASY, gameType = GameType.MINI, puzzle = List(36) { 0 }, solution = List(36) { 1 }, board = List(36) { 1 })

    @Test
    fun serverRefusalsCarryTheServersMessage() {
        val api = LeaderboardApi()
        val unknownToken = assertThrows(IOException::class.java) { runBlocking { api.submitScore(game, "no-such-token") } }
        assertEquals("Sign-in required", unknownToken.message)
        val blankCode = assertThrows(IOException::class.java) { runBlocking { api.authenticateGooglePlay("") } }
        assertEquals("Google Play sign-in code missing", blankCode.message)
        val token = runBlocking { api.authenticateGuest("install-1") }.token
        assertThrows(IOException::class.java) { runBlocking { api.startDailyPuzzle("2000-01-01", 2, token) } }
    }

    @Test
    fun anUnreachableServerThrows() {
        // After the stop, nothing listens at baseUrl any more.
        server.stop()
        assertThrows(IOException::class.java) { runBlocking { LeaderboardApi().getAppVersion() } }
    }
}
