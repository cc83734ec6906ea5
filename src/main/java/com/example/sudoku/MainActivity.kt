/*
 * Hosts the Compose UI around a shared SudokuViewModel and connects it to Google Play Games
 * sign-in, achievement reporting and daily-challenge notification scheduling. On creation it waits
 * for the first non-loading state, syncs the notification schedule, then either resumes guest mode
 * or runs a three-step sign-in: a silent authentication check, an interactive sign-in if needed,
 * and a request for a one-time server auth code that is handed to the view model. Any sign-in
 * failure ends in a dialog, driven by guestChoiceMessage, that offers retry or guest play. While
 * the activity is started, finished games streamed from the view model are turned into achievement
 * unlocks.
 */
package com.example.sudoku

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.activity.viewModels
import com.example.sudoku.domain.AchievementKey
import com.example.sudoku.domain.AchievementRules
import com.example.sudoku.ui.AchievementCompletion
import com.example.sudoku.ui.SudokuClubApp
import com.example.sudoku.ui.SudokuViewModel
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private val sudokuViewModel: SudokuViewModel by viewModels()
    /**
     * Set at the start of a sign-in and cleared only when step three completes or the guest dialog
     * is shown; a second request in between is ignored.
     */
    private var signInRunning = false
    /**
     * Non-null means the guest-choice dialog is visible with this text; it is Compose state, so
     * assigning it recomposes the content.
     */
    private var guestChoiceMessage by mutableStateOf<String?>(null)
    /**
     * Registered as a field because the Activity Result API requires registration before the
     * activity starts; whatever the user answers becomes the new notification setting.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        applyDailyNotificationSetting(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(
            AUTH_LOG_TAG,
            "App gestart: version=${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}), " +
                "package=com.nono_nine.sudoku, " +
                "playGamesConfigured=${BuildConfig.PLAY_GAMES_CONFIGURED}, " +
                "webClientId=$PLAY_GAMES_WEB_CLIENT_ID",
        )
        // Every later Play Games call is reached only behind this same flag, so the SDK is never
        // used uninitialized.
        if (BuildConfig.PLAY_GAMES_CONFIGURED) {
            PlayGamesSdk.initialize(this)
            Log.i(AUTH_LOG_TAG, "Play Games SDK geïnitialiseerd")
        }

        setContent {
            SudokuClubApp(
                viewModel = sudokuViewModel,
                onSignIn = ::startGooglePlaySignIn,
                appLanguageTag = AppCompatDelegate.getApplicationLocales().toLanguageTags(),
                onLanguageChange = ::setAppLanguage,
                onDailyNotificationsChange = ::changeDailyNotifications,
            )
            // Copied into a local because a delegated state property cannot be smart-cast to
            // non-null inside the lambdas.
            val message = guestChoiceMessage
            if (message != null) {
                // Both buttons clear the message first, which closes the dialog; confirm starts a
                // new sign-in and dismiss switches to a guest session.
                AlertDialog(
                    // The user has to pick one of the buttons.
                    onDismissRequest = {},
                    title = { Text(stringResource(R.string.auth_guest_choice)) },
                    text = { Text(message) },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                guestChoiceMessage = null
                                startGooglePlaySignIn()
                            },
                        ) { Text(stringResource(R.string.retry_sign_in)) }
                    },
                    dismissButton = {
                        TextButton(
                            onClick = {
                                guestChoiceMessage = null
                                sudokuViewModel.ensureGuestSession()
                            },
                        ) { Text(stringResource(R.string.continue_as_guest)) }
                    },
                )
            }
        }

        lifecycleScope.launch {
            // Suspends until loading finishes, so settings and guestMode hold the stored values
            // rather than the initial state.
            val state = sudokuViewModel.state.first { !it.loading }
            DailyChallengeNotificationScheduler.sync(
                this@MainActivity,
                state.settings.dailyChallengeNotifications,
            )
            // A stored guest choice skips sign-in entirely; without Play Games configuration the
            // user goes straight to the guest dialog.
            if (state.guestMode) {
                sudokuViewModel.ensureGuestSession()
            } else if (BuildConfig.PLAY_GAMES_CONFIGURED) {
                startGooglePlaySignIn()
            } else {
                showGuestChoice(getString(R.string.play_games_not_configured))
            }
        }
        lifecycleScope.launch {
            // Forward finished games to Play Games while the activity is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                sudokuViewModel.achievementCompletions.collect { completion ->
                    submitAchievements(completion)
                }
            }
        }
    }

    private fun setAppLanguage(languageTag: String) {
        // A blank tag clears the per-app locale so the system language applies; a tag such as "nl"
        // sets that one language.
        val locales = if (languageTag.isBlank()) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(languageTag)
        }
        AppCompatDelegate.setApplicationLocales(locales)
    }

    private fun changeDailyNotifications(enabled: Boolean) {
        // From Android 13 notifications need the runtime POST_NOTIFICATIONS permission, so only
        // enabling without it goes through the permission prompt; disabling, or older versions,
        // applies the value directly.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            applyDailyNotificationSetting(enabled)
        }
    }

    private fun applyDailyNotificationSetting(enabled: Boolean) {
        // The schedule is updated first, then the setting is persisted as a copy of the current
        // settings so no other field changes.
        DailyChallengeNotificationScheduler.sync(this, enabled)
        sudokuViewModel.updateSettings(
            sudokuViewModel.state.value.settings.copy(dailyChallengeNotifications = enabled),
        )
    }

    private fun startGooglePlaySignIn() {
        if (signInRunning) {
            Log.d(AUTH_LOG_TAG, "Loginverzoek genegeerd: er loopt al een login")
            return
        }
        if (!BuildConfig.PLAY_GAMES_CONFIGURED) {
            showGuestChoice(getString(R.string.play_games_not_configured))
            return
        }
        signInRunning = true
        // Tells the view model a sign-in is in progress before any asynchronous work starts.
        sudokuViewModel.authenticationStarted()
        Log.i(AUTH_LOG_TAG, "Stap 1/3: Play Games-authenticatiestatus controleren")
        val signInClient = PlayGames.getGamesSignInClient(this)
        // Step one: an already-authenticated player goes straight to step three; a failed check
        // and a not-authenticated result both fall through to interactive sign-in, and only the
        // failed check is logged with its status.
        signInClient.isAuthenticated().addOnCompleteListener { signInTask ->
            if (signInTask.isSuccessful && signInTask.result.isAuthenticated) {
                Log.i(AUTH_LOG_TAG, "Stap 1/3 geslaagd: speler is al geauthenticeerd")
                requestServerAccess()
            } else {
                if (signInTask.isSuccessful) {
                    Log.w(AUTH_LOG_TAG, "Stap 1/3: isAuthenticated=false; interactieve login wordt gestart")
                } else {
                    logTaskFailure(getString(R.string.auth_status_check), signInTask.exception)
                }
                Log.i(AUTH_LOG_TAG, "Stap 2/3: interactieve Play Games-login starten")
                signInClient.signIn().addOnCompleteListener { interactiveTask ->
                    if (interactiveTask.isSuccessful && interactiveTask.result.isAuthenticated) {
                        Log.i(AUTH_LOG_TAG, "Stap 2/3 geslaagd: Play Games-login voltooid")
                        requestServerAccess()
                    } else {
                        // The fallback text separates a task that succeeded but reported not
                        // authenticated from a task that failed; an ApiException status, when
                        // present, replaces that fallback.
                        showGuestChoice(
                            getString(
                                R.string.play_games_login_incomplete,
                                publishAuthDiagnostic(
                                    getString(R.string.play_games_sign_in),
                                    interactiveTask.exception,
                                    if (interactiveTask.isSuccessful) {
                                        getString(R.string.google_returned_not_authenticated)
                                    } else {
                                        getString(R.string.sign_in_task_failed)
                                    },
                                ),
                            ),
                        )
                    }
                }
            }
        }
    }

    private fun requestServerAccess() {
        // Catches up stored progress as soon as the player is known to be authenticated, even if
        // the server code request later fails.
        syncPersistentAchievements()
        Log.i(AUTH_LOG_TAG, "Stap 3/3: eenmalige server-authcode aanvragen")
        // The second argument false means no refresh token is forced; only a one-time auth code is
        // requested.
        PlayGames.getGamesSignInClient(this)
            .requestServerSideAccess(PLAY_GAMES_WEB_CLIENT_ID, false)
            .addOnCompleteListener { task ->
                signInRunning = false
                // A successful task with a blank code is treated like a failure.
                if (task.isSuccessful && !task.result.isBlank()) {
                    Log.i(AUTH_LOG_TAG, "Stap 3/3 geslaagd: server-authcode ontvangen (inhoud wordt niet gelogd)")
                    sudokuViewModel.authenticateWithGooglePlay(task.result)
                } else {
                    showGuestChoice(
                        getString(
                            R.string.play_games_server_verification_failed,
                            publishAuthDiagnostic(
                                getString(R.string.server_access),
                                task.exception,
                                if (task.isSuccessful) {
                                    getString(R.string.empty_server_auth_code)
                                } else {
                                    getString(R.string.auth_code_task_failed)
                                },
                            ),
                        ),
                    )
                }
            }
    }

    private fun submitAchievements(completion: AchievementCompletion) {
        // Achievement calls need the initialized SDK, so nothing is reported when Play Games is
        // not configured.
        if (!BuildConfig.PLAY_GAMES_CONFIGURED) return
        val achievementsClient = PlayGames.getAchievementsClient(this)
        // Without an else branch this when must cover every AchievementKey, so a new key needs a
        // mapping here before the code compiles.
        val achievementIds = AchievementRules.unlockedBy(
            completion.gameType,
            completion.difficulty,
            completion.elapsedSeconds,
            completion.hintsUsed,
            completion.mistakes,
        ).map { key ->
            when (key) {
                AchievementKey.FIRST_VICTORY -> ACHIEVEMENT_FIRST_VICTORY
                AchievementKey.MINI_MASTER -> ACHIEVEMENT_MINI_MASTER
                AchievementKey.CLASSIC_CHAMPION -> ACHIEVEMENT_CLASSIC_CHAMPION
                AchievementKey.PERFECT_RUN -> ACHIEVEMENT_PERFECT_RUN
                AchievementKey.INDEPENDENT_THINKER -> ACHIEVEMENT_INDEPENDENT_THINKER
                AchievementKey.SPEED_SOLVER -> ACHIEVEMENT_SPEED_SOLVER
                AchievementKey.EXPERT_MIND -> ACHIEVEMENT_EXPERT_MIND
            }
        }
        achievementIds.forEach { id -> achievementsClient.unlock(id) }
        // setSteps raises the incremental achievement to at least the given count, so resending
        // the same total is harmless; the total is clamped to 0..25, e.g. 40 wins sends 25.
        achievementsClient.setSteps(
            ACHIEVEMENT_PUZZLE_VETERAN,
            completion.totalWins.coerceIn(0, 25),
        )
        Log.i(
            ACHIEVEMENT_LOG_TAG,
            "Achievement-update aangeboden: ${achievementIds.size} ontgrendelingen, " +
                "veteran=${completion.totalWins.coerceIn(0, 25)}/25",
        )
    }

    /**
     * Uses the locally stored win count so progress made before sign-in reaches Play Games; zero
     * or negative wins send nothing.
     */
    private fun syncPersistentAchievements() {
        val completedWins = sudokuViewModel.state.value.statistics.gamesWon
        if (completedWins <= 0) return
        PlayGames.getAchievementsClient(this).apply {
            unlock(ACHIEVEMENT_FIRST_VICTORY)
            setSteps(
                ACHIEVEMENT_PUZZLE_VETERAN,
                completedWins.coerceIn(0, 25),
            )
        }
        Log.i(
            ACHIEVEMENT_LOG_TAG,
            "Bestaande voortgang gesynchroniseerd: " +
                "veteran=${completedWins.coerceIn(0, 25)}/25",
        )
    }

    /**
     * Used only for the silent check, whose failure is not shown to the user; a non-ApiException
     * error logs the fallback status text.
     */
    private fun logTaskFailure(stage: String, error: Throwable?) {
        val apiException = error as? ApiException
        val status = apiException?.let {
            "${it.statusCode} (${CommonStatusCodes.getStatusCodeString(it.statusCode)})"
        } ?: getString(R.string.diagnostic_no_google_status)
        val exceptionType = error?.javaClass?.simpleName ?: "geen"
        Log.w(AUTH_LOG_TAG, "$stage mislukt: $status, exception=$exceptionType", error)
    }

    /**
     * Builds a multi-line report of stage, status, error type, app version and log tag, hands it
     * to the view model, and returns it for the dialog message.
     */
    private fun publishAuthDiagnostic(
        stage: String,
        error: Throwable?,
        fallback: String,
    ): String {
        // An ApiException gives its numeric status code with the library's name for it; any other
        // error, or none, uses the caller's fallback text.
        val status = (error as? ApiException)?.let {
            "${it.statusCode} (${CommonStatusCodes.getStatusCodeString(it.statusCode)})"
        } ?: fallback
        val diagnostic = buildString {
            append(getString(R.string.diagnostic_stage)).append(": ").append(stage)
            append('\n').append(getString(R.string.diagnostic_status)).append(": ").append(status)
            if (error != null) {
                append('\n').append(getString(R.string.diagnostic_error_type)).append(": ")
                append(error.javaClass.simpleName)
            }
            append("\nApp: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n")
            append(getString(R.string.diagnostic_package)).append(": ")
            append("com.nono_nine.sudoku").append("\nLogcat-tag: ").append(AUTH_LOG_TAG)
        }
        // Newlines become spaces so the report stays on one logcat line while the returned text
        // keeps its layout.
        Log.e(AUTH_LOG_TAG, diagnostic.replace('\n', ' '), error)
        sudokuViewModel.reportAuthDiagnostic(diagnostic)
        return diagnostic
    }

    private fun showGuestChoice(message: String) {
        // Clearing the guard here lets the dialog's retry button start a fresh sign-in.
        signInRunning = false
        guestChoiceMessage = message
    }

    override fun onStart() {
        super.onStart()
        // Tells the view model the app is visible again, after the superclass has started the
        // activity.
        sudokuViewModel.onAppForegrounded()
    }

    override fun onStop() {
        // Reported before super.onStop() while the activity is still fully started.
        sudokuViewModel.onAppBackgrounded()
        super.onStop()
    }

    /**
     * The achievement strings are opaque Play Games IDs passed as given; seven of them are
     * unlocked through AchievementKey and the veteran ID is the incremental one used with
     * setSteps.
     */
    private companion object {
        const val AUTH_LOG_TAG = "NoNoNineAuth"
        const val ACHIEVEMENT_LOG_TAG = "NoNoNineAchievements"
        const val PLAY_GAMES_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        const val ACHIEVEMENT_FIRST_VICTORY = "CgkIk5CU7pMXEAIQDQ"
        const val ACHIEVEMENT_MINI_MASTER = "CgkIk5CU7pMXEAIQDg"
        const val ACHIEVEMENT_CLASSIC_CHAMPION = "CgkIk5CU7pMXEAIQCg"
        const val ACHIEVEMENT_PERFECT_RUN = "CgkIk5CU7pMXEAIQCA"
        const val ACHIEVEMENT_INDEPENDENT_THINKER = "CgkIk5CU7pMXEAIQCw"
        const val ACHIEVEMENT_SPEED_SOLVER = "CgkIk5CU7pMXEAIQCQ"
        const val ACHIEVEMENT_EXPERT_MIND = "CgkIk5CU7pMXEAIQBw"
        const val ACHIEVEMENT_PUZZLE_VETERAN = "CgkIk5CU7pMXEAIQDA"
    }
}
