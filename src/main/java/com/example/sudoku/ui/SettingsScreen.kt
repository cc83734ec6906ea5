/*
 * Builds the settings screen from the UI state as one scrolling column under ScreenHeader: a card
 * of switches, a language radio group, the online account section, an optional login diagnostics
 * card and the version label. Switch changes go to the view model as a copy of the current
 * settings with one field changed. Language and daily-notification changes go to callbacks from
 * the caller. Apart from the scroll position the screen keeps no state of its own, so what it
 * shows comes from state and appLanguageTag on every recomposition.
 */
package com.example.sudoku.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.sudoku.R

@Composable
internal fun SettingsScreen(
    state: SudokuUiState,
    viewModel: SudokuViewModel,
    onSignIn: () -> Unit,
    appLanguageTag: String,
    onLanguageChange: (String) -> Unit,
    onDailyNotificationsChange: (Boolean) -> Unit,
) {
    val settings = state.settings
    // The reference object is called like a function. Each switch passes settings.copy with only
    // its own field changed, so the other settings keep the values they had in this state.
    val updateSettings = UpdateSettingsReference(viewModel)
    val clipboard = LocalClipboardManager.current
    // Only the language part counts, so "nl-NL" selects Dutch; a blank or other tag selects system.
    val language = appLanguageTag.substringBefore('-').substringBefore('_').lowercase().takeIf { it == "en" || it == "nl" } ?: ""
    // The status-bar padding is applied here on the outer column, which keeps the header below the
    // status bar.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.settings), CloseSettingsReference(viewModel))
        // Only this inner column scrolls, so the header stays in place while the sections move
        // under it.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            SectionTitle(R.string.game_settings_section)
            Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
                Column {
                    SwitchRow(R.string.sound, R.string.sound_subtitle, settings.soundEnabled) { updateSettings(settings.copy(soundEnabled = it)) }
                    SwitchRow(R.string.dark_theme, R.string.dark_theme_subtitle, settings.darkTheme) { updateSettings(settings.copy(darkTheme = it)) }
                    SwitchRow(R.string.automatic_error_check, R.string.automatic_error_check_subtitle, settings.automaticErrorCheck) {
                        updateSettings(settings.copy(automaticErrorCheck = it))
                    }
                    SwitchRow(R.string.automatic_notes, R.string.automatic_notes_subtitle, settings.automaticNotes) { updateSettings(settings.copy(automaticNotes = it)) }
                    // The caller asks for the notification permission and stores the setting itself.
                    SwitchRow(R.string.daily_notifications, R.string.daily_notifications_subtitle, settings.dailyChallengeNotifications, onDailyNotificationsChange)
                }
            }
            Spacer(Modifier.height(20.dp))
            SectionTitle(R.string.language_section)
            Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.padding(vertical = 8.dp)) {
                    Text(stringResource(R.string.language_subtitle), Modifier.padding(horizontal = 16.dp, vertical = 4.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // Each pair is a tag and its label. The first entry is the system option,
                    // which carries the same blank tag that the language line above falls back to.
                    // The tag is what onLanguageChange receives when its row is tapped.
                    listOf("" to R.string.language_system, "en" to R.string.language_english, "nl" to R.string.language_dutch).forEach { (tag, label) ->
                        Row(
                            Modifier.fillMaxWidth().selectable(language == tag, role = Role.RadioButton) { onLanguageChange(tag) }.padding(horizontal = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onClick is null, so the row's selectable modifier takes the tap and
                            // the row is a single radio target for accessibility services.
                            RadioButton(language == tag, onClick = null, modifier = Modifier.padding(12.dp))
                            Text(stringResource(label))
                        }
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            // Google sign-in goes to the onSignIn callback from the caller, while guest mode goes
            // to the view model.
            OnlineAccountSection(
                state.onlineSession,
                state.authenticating,
                state.onlineMessage,
                onGoogleSignIn = onSignIn,
                onGuest = ActivateGuestModeReference(viewModel),
            )
            // The diagnostics card and its spacer appear only while state carries diagnostic text;
            // a null value leaves both out.
            state.authDiagnostic?.let { diagnostic ->
                Spacer(Modifier.height(20.dp))
                SectionTitle(R.string.login_diagnostics)
                Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
                    Column(Modifier.fillMaxWidth().padding(16.dp)) {
                        Text(diagnostic, fontSize = 11.sp, fontFamily = FontFamily.Monospace, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // Copies the whole diagnostic text, exactly as shown, to the clipboard.
                        TextButton({ clipboard.setText(AnnotatedString(diagnostic)) }, Modifier.align(Alignment.End)) {
                            Icon(Icons.Rounded.ContentCopy, null)
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(R.string.copy_diagnostics))
                        }
                    }
                }
            }
            VersionLabel(Modifier.padding(vertical = 20.dp))
        }
    }
}

/**
 * Takes a string resource id and shows it upper-cased with Kotlin's invariant-locale rules,
 * followed by an 8dp gap before the card below.
 */
@Composable
private fun SectionTitle(title: Int) {
    Text(stringResource(title).uppercase(), fontSize = 12.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(8.dp))
}

/** Title, subtitle and switch; the whole row toggles. */
@Composable
private fun SwitchRow(title: Int, subtitle: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable with role Switch makes the whole row the click target. It calls onChange with the
    // negation of checked, so a tap on an on switch delivers false.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onChange).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the two texts take the width left of the switch, which keeps the switch
        // at the row's end.
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), fontWeight = FontWeight.Bold)
            Text(stringResource(subtitle), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.width(12.dp))
        // onCheckedChange is null, so the switch only shows the value and does not take taps of
        // its own.
        Switch(checked, onCheckedChange = null)
    }
}
