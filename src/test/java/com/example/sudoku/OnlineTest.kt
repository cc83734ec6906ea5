/*
 * Covers sign-in and score submission against GameServerStandIn: a refused Play Games sign-in
 * falling back to a guest, a blank Google Play code, leaderboard filters, games excluded for
 * automatic notes, a required update, and a server that is down. Most tests set
 * PlayGames.refuseSignIn before launch so the player is a guest. The harness resets PlayGames
 * before each test, so a setting never carries over to the next one.
 */
package com.example.sudoku

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.sudoku.domain.AuthProvider
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.LeaderboardFilters
import com.google.android.gms.games.PlayGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OnlineTest {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Gives null until a session exists.
     */
    private val player get() = app.state.onlineSession?.player

    @Test
    fun refusedSignInOffersGuestThenSignInAgainConnectsGooglePlay() {
        PlayGames.refuseSignIn = true
        app.launch()
        app.tap(app.text(R.string.auth_guest_choice))
        // The diagnostic records the cancelled Play Games sign-in.
        assertTrue(app.state.authDiagnostic!!.contains("CANCELED"))
        app.tap(app.text(R.string.continue_as_guest))
        app.waitFor { !app.state.authenticating }
        assertEquals(AuthProvider.GUEST, player!!.provider)
        // Sign-in is still refused at this restart, so launch waits only for loading and not for a
        // session.
        app.restart(online = false)
        app.tap(app.text(R.string.auth_guest_choice))
        // Sign-in is allowed again only now, so the GOOGLE_PLAY session must come from the retry.
        PlayGames.refuseSignIn = false
        app.tap(app.text(R.string.retry_sign_in))
        app.waitFor { player?.provider == AuthProvider.GOOGLE_PLAY }
    }

    @Test
    fun blankGooglePlayCodeIsRefusedAndTheAppFallsBackToGuest() {
        PlayGames.refuseSignIn = true
        app.launch()
        app.viewModel.authenticateWithGooglePlay(" ")
        app.waitFor { app.state.onlineMessage == app.text(R.string.google_play_login_failed) && !app.state.authenticating }
        assertEquals(AuthProvider.GUEST, player!!.provider)
        assertTrue(app.state.authDiagnostic!!.contains("code"))
    }

    @Test
    fun finishedGamesReachTheLeaderboardWithTheirFilters() {
        PlayGames.refuseSignIn = true
        app.launch()
        app.newMiniGame()
        app.solve()
        app.waitFor { app.state.onlineMessage == app.text(R.string.score_submitted) }
        app.tap(app.text(R.string.main_menu))
        app.tap("Leaderboard")
        app.tap("Mini 6×6")
        app.waitFor { app.state.leaderboardEntries.size == 1 }
        val entry = app.state.leaderboardEntries.single()
        assertEquals(player!!.playerId, entry.playerId)
        assertEquals(GameType.MINI, entry.gameType)
        assertTrue(app.nodes(entry.displayName).isNotEmpty())
        // The score was for Easy, so filtering by Hard leaves no rows.
        app.tap("Hard")
        app.waitFor { app.state.leaderboardFilters.difficulty != null && !app.state.leaderboardLoading }
        assertTrue(app.nodes(app.text(R.string.no_scores)).isNotEmpty())
    }

    @Test
    fun gamesWithAutomaticNotesAreNotSubmitted() {
        PlayGames.refuseSignIn = true
        app.launch()
        app.viewModel.updateSettings(app.state.settings.copy(automaticNotes = true))
        app.newMiniGame()
        app.solve()
        app.waitFor { app.state.onlineMessage == app.text(R.string.score_excluded_automatic_notes) }
        app.viewModel.setLeaderboardFilters(LeaderboardFilters(gameType = GameType.MINI))
        app.waitFor { !app.state.leaderboardLoading }
        assertTrue(app.state.leaderboardEntries.isEmpty())
    }

    @Test
    fun unsupportedVersionMustUpdateAndSendsNoScore() {
        app.server.latestVersionName = "2.0.0"
        app.server.latestVersionCode = 20
        app.server.minimumSupportedVersionCode = 20
        PlayGames.refuseSignIn = true
        app.launch()
        app.waitFor { app.state.appVersionInfo != null }
        // The update message is formatted with the latest version name, 2.0.0, set above.
        assertTrue(app.nodes(app.text(R.string.update_required, "2.0.0")).isNotEmpty())
        app.newMiniGame()
        app.solve()
        // This message is formatted with the running build's own version name.
        app.waitFor { app.state.onlineMessage == app.text(R.string.score_update_required, BuildConfig.VERSION_NAME) }
    }

    @Test
    fun withTheServerDownTheAppStaysUsableAndSaysSo() {
        // The server is stopped before launch, so no session can form and launch must not wait for
        // one.
        app.server.stop()
        PlayGames.refuseSignIn = true
        app.launch(online = false)
        app.waitFor { app.state.onlineMessage == app.text(R.string.offline) }
        app.newMiniGame()
        app.solve()
        app.waitFor { app.state.onlineMessage == app.text(R.string.score_pending_backend) }
        app.viewModel.refreshLeaderboard()
        // Refreshing the leaderboard fails as well, which the app reports through onlineMessage.
        app.waitFor { app.state.onlineMessage == app.text(R.string.leaderboard_unavailable) }
    }
}
