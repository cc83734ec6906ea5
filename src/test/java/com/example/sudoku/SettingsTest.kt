/*
 * Checks settings and the screens around them through the UI under Robolectric: settings kept
 * across a restart and the dark theme's pixels, returning from settings to a game, scheduling and
 * posting the daily reminder, the app locale, copying sign-in diagnostics, statistics, the about
 * screen and Play Games achievements. GraphicsMode NATIVE is needed for AppHarness.bitmap to hold
 * drawn pixels. Robolectric's shadows expose the alarms, notifications and clipboard the app
 * writes to.
 */
package com.example.sudoku

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.sudoku.domain.AppScreen
import com.google.android.gms.games.PlayGames
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private val compose = createEmptyComposeRule()
    private val app = AppHarness(compose)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Read anew on each access.
     */
    private val context: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun settingsSurviveARestartAndTheDarkThemeShows() {
        app.launch()
        // Pixel (5, 5) sits near the top-left corner. A luminance above 0.5 means the app starts
        // on a light background.
        assertTrue(Color.luminance(app.bitmap().getPixel(5, 5)) > 0.5f)
        app.tap(app.text(R.string.settings))
        app.tap(app.text(R.string.dark_theme))
        app.tap(app.text(R.string.automatic_error_check))
        app.tap(app.text(R.string.automatic_notes))
        val settings = app.state.settings
        // Each tap toggles one setting. The assertion shows that dark theme and automatic notes
        // start off and the error check starts on.
        assertTrue(settings.darkTheme && settings.automaticNotes && !settings.automaticErrorCheck)
        // The test waits until DataStore holds exactly these settings, so the restart reads them.
        app.waitFor { runBlocking { app.viewModel.repository.loadSettings() } == settings }
        app.restart()
        assertEquals(settings, app.state.settings)
        // A luminance below 0.1 is close to black, which shows the dark theme is applied after the
        // restart.
        assertTrue(Color.luminance(app.bitmap().getPixel(5, 5)) < 0.1f)
    }

    @Test
    fun settingsOpenedFromAGameCloseBackToIt() {
        app.launch()
        app.newMiniGame()
        app.tap(app.text(R.string.settings))
        assertEquals(AppScreen.SETTINGS, app.state.screen)
        app.tap(app.text(R.string.back))
        assertEquals(AppScreen.GAME, app.state.screen)
    }

    @Test
    fun dailyReminderIsScheduledPostedAndCancelled() {
        // The permission is granted before launch, so posting the reminder is not blocked by a
        // missing permission.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)!!)
        app.launch()
        // No alarm exists until the setting is switched on.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        app.tap(app.text(R.string.settings))
        app.tap(app.text(R.string.daily_notifications))
        assertTrue(app.state.settings.dailyChallengeNotifications)
        val alarm = alarms.scheduledAlarms.single()
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // Fires the alarm by hand, passing the intent held by its PendingIntent to the receiver as
        // the alarm would.
        DailyChallengeNotificationReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)!!).allNotifications.single()
        assertEquals(app.text(R.string.daily_notification_title), shadowOf(notification).contentTitle)
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        app.tap(app.text(R.string.daily_notifications))
        assertFalse(app.state.settings.dailyChallengeNotifications)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun languageChoiceSetsTheAppLocale() {
        app.launch()
        app.tap(app.text(R.string.settings))
        app.tap(app.text(R.string.language_dutch))
        // The choice sets the per-app locale list, here the single tag "nl".
        assertEquals("nl", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        app.tap(app.text(R.string.language_system))
        // An empty list means the app follows the system language.
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
    }

    @Test
    @Config(qualifiers = "nl-w400dp-h860dp")
    fun dutchShowsTheAppInDutch() {
        app.launch()
        // These are the Dutch labels for New game and Settings.
        assertTrue(app.nodes("Nieuw spel").isNotEmpty())
        assertTrue(app.nodes("Instellingen").isNotEmpty())
    }

    @Test
    fun loginDiagnosticsAreShownAndCopied() {
        PlayGames.refuseSignIn = true
        app.launch()
        // Sign-in is refused, so going on as a guest leaves a diagnostic in the state.
        app.tap(app.text(R.string.continue_as_guest))
        app.tap(app.text(R.string.settings))
        app.tap(app.text(R.string.copy_diagnostics))
        val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The clipboard must hold the diagnostic text exactly.
        assertEquals(app.state.authDiagnostic, clip.getItemAt(0).text.toString())
    }

    @Test
    fun statisticsCountPlayedAndWonGames() {
        app.launch()
        app.newMiniGame()
        app.solve()
        app.tap(app.text(R.string.main_menu))
        // The first game was solved and this one is left unfinished, so two games count as played
        // and one as won.
        app.newMiniGame()
        app.tap(app.text(R.string.main_menu))
        app.tap(app.text(R.string.statistics))
        // hasAnySibling ties each number to its own label, so a "2" elsewhere on the screen cannot
        // match.
        compose.onNode(hasText("2") and hasAnySibling(hasText(app.text(R.string.games_played)))).assertExists()
        compose.onNode(hasText("1") and hasAnySibling(hasText(app.text(R.string.games_won)))).assertExists()
    }

    @Test
    fun aboutOpensFromTheMenu() {
        app.launch()
        app.tap(app.text(R.string.about_app))
        assertEquals(AppScreen.ABOUT, app.state.screen)
        assertTrue(app.nodes(app.text(R.string.classic_rules)).isNotEmpty())
    }

    @Test
    fun finishedGameUnlocksItsAchievementsOnPlayGames() {
        app.launch()
        app.newMiniGame()
        app.solve()
        // The test waits for achievement steps because they are recorded only some time after the
        // win. The ids are compared exactly as the app sends them.
        app.waitFor { PlayGames.achievementSteps.isNotEmpty() }
        assertTrue(PlayGames.unlockedAchievements.containsAll(listOf("CgkIk5CU7pMXEAIQDQ", "CgdOm8GU6eADMHMFJr")))
        assertEquals(1, PlayGames.achievementSteps["CgkIk5CU7pMXEAIQDA"])
    }
}
