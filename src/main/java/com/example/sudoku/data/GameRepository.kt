/*
 * Persists the Sudoku app's state in a Preferences DataStore reached through
 * context.sudokuDataStore: the current and daily games, settings, statistics, an installation id,
 * an online session and a guest-mode flag. Games, statistics and the session are turned into JSON
 * strings by private converters and kept under string keys, while flags are stored as booleans.
 * Each load reads one snapshot with first(), and each save runs a single edit transaction. Game
 * and session loaders return null when the key is absent or parsing throws, and statistics fall
 * back to an empty GameStatistics, so unreadable data resets instead of crashing.
 */
package com.example.sudoku.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.sudoku.domain.AuthProvider
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameStatistics
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.MoveSnapshot
import com.example.sudoku.domain.OnlineSession
import com.example.sudoku.domain.PlayerProfile
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.Settings
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class GameRepository(private val context: Context) {
    /**
     * runCatching wraps both the DataStore read and the parse, so a read failure, malformed JSON,
     * a missing required field or an unknown Difficulty name all give null, the same result as
     * having no saved game.
     */
    suspend fun loadGame(): SavedGame? {
        return runCatching {
            context.sudokuDataStore.data.first()[Keys.savedGame]
                ?.let(::gameFromJson)
        }.getOrNull()
    }

    /**
     * Null deletes the entry so the next loadGame returns null; otherwise the stored game is
     * replaced whole by a freshly serialized JSON string.
     */
    suspend fun saveGame(game: SavedGame?) {
        context.sudokuDataStore.edit { preferences ->
            if (game == null) {
                preferences.remove(Keys.savedGame)
            } else {
                preferences[Keys.savedGame] = gameToJson(game).toString()
            }
        }
    }

    /**
     * Same handling as loadGame but on its own key, so a daily game and a regular game can be
     * stored side by side.
     */
    suspend fun loadDailyGame(): SavedGame? {
        return runCatching {
            context.sudokuDataStore.data.first()[Keys.savedDailyGame]
                ?.let(::gameFromJson)
        }.getOrNull()
    }

    suspend fun saveDailyGame(game: SavedGame?) {
        context.sudokuDataStore.edit { preferences ->
            if (game == null) {
                preferences.remove(Keys.savedDailyGame)
            } else {
                preferences[Keys.savedDailyGame] = gameToJson(game).toString()
            }
        }
    }

    /**
     * There is no runCatching here, so a failed read propagates to the caller. Keys never written
     * take defaults: sound and error check on, dark theme, automatic notes and notifications off.
     */
    suspend fun loadSettings(): Settings {
        val preferences = context.sudokuDataStore.data.first()
        return Settings(
            soundEnabled = preferences[Keys.sound] ?: true,
            darkTheme = preferences[Keys.darkTheme] ?: false,
            automaticErrorCheck = preferences[Keys.errorCheck] ?: true,
            automaticNotes = preferences[Keys.automaticNotes] ?: false,
            dailyChallengeNotifications = preferences[Keys.dailyChallengeNotifications] ?: false
        )
    }

    /**
     * All five flags are written in one edit, so a partly updated set of settings is never stored.
     */
    suspend fun saveSettings(settings: Settings) {
        context.sudokuDataStore.edit { preferences ->
            preferences[Keys.sound] = settings.soundEnabled
            preferences[Keys.darkTheme] = settings.darkTheme
            preferences[Keys.errorCheck] = settings.automaticErrorCheck
            preferences[Keys.automaticNotes] = settings.automaticNotes
            preferences[Keys.dailyChallengeNotifications] = settings.dailyChallengeNotifications
        }
    }

    /**
     * A missing key and any read or parse failure both produce a default GameStatistics, so
     * callers never receive null.
     */
    suspend fun loadStatistics(): GameStatistics {
        return runCatching {
            context.sudokuDataStore.data.first()[Keys.statistics]
                ?.let(::statisticsFromJson)
                ?: GameStatistics()
        }.getOrDefault(GameStatistics())
    }

    /**
     * The whole statistics object is overwritten, so callers must pass the full updated totals and
     * not just a delta.
     */
    suspend fun saveStatistics(statistics: GameStatistics) {
        context.sudokuDataStore.edit { preferences ->
            preferences[Keys.statistics] = statisticsToJson(statistics).toString()
        }
    }

    /**
     * Returns the stored id when present; otherwise generates a random UUID, stores it and returns
     * it, so later calls return that same value.
     */
    suspend fun getOrCreateInstallationId(): String {
        context.sudokuDataStore.data.first()[Keys.installationId]?.let {
            return it
        }
        val generated = UUID.randomUUID().toString()
        context.sudokuDataStore.edit { preferences ->
            preferences[Keys.installationId] = generated
        }
        return generated
    }

    /**
     * token, playerId, displayName and provider are read with getString, so a missing one, or a
     * provider name that is not an AuthProvider constant, throws and becomes null. avatarUrl is
     * optional: a missing or blank value loads as null.
     */
    suspend fun loadOnlineSession(): OnlineSession? {
        return runCatching {
            context.sudokuDataStore.data.first()[Keys.onlineSession]?.let { raw ->
                JSONObject(raw).run {
                    OnlineSession(
                        token = getString("token"),
                        player = PlayerProfile(
                            playerId = getString("playerId"),
                            displayName = getString("displayName"),
                            avatarUrl = optString("avatarUrl").ifBlank { null },
                            provider = AuthProvider.valueOf(getString("provider"))
                        )
                    )
                }
            }
        }.getOrNull()
    }

    /**
     * A null avatarUrl is written as an empty string, which loadOnlineSession maps back to null.
     * The provider is stored by enum name, so renaming an AuthProvider constant makes older
     * sessions fail to load.
     */
    suspend fun saveOnlineSession(session: OnlineSession?) {
        context.sudokuDataStore.edit { preferences ->
            if (session == null) {
                preferences.remove(Keys.onlineSession)
            } else {
                preferences[Keys.onlineSession] = JSONObject().apply {
                    put("token", session.token)
                    put("playerId", session.player.playerId)
                    put("displayName", session.player.displayName)
                    put("avatarUrl", session.player.avatarUrl.orEmpty())
                    put("provider", session.player.provider.name)
                }.toString()
            }
        }
    }

    /**
     * Returns false until saveGuestMode has been called.
     */
    suspend fun loadGuestMode(): Boolean {
        return context.sudokuDataStore.data.first()[Keys.guestMode] ?: false
    }

    suspend fun saveGuestMode(enabled: Boolean) {
        context.sudokuDataStore.edit { preferences ->
            preferences[Keys.guestMode] = enabled
        }
    }

    /**
     * Int lists become JSON arrays in their original order. Nullable fields are written as
     * JSONObject.NULL, so the key is present with an explicit null that gameFromJson checks with
     * isNull.
     */
    private fun gameToJson(game: SavedGame): JSONObject {
        return JSONObject().apply {
            put("completionId", game.completionId)
            put("difficulty", game.difficulty.name)
            put("gameType", game.gameType.name)
            put("puzzle", game.puzzle.toJsonArray())
            put("solution", game.solution.toJsonArray())
            put("board", game.board.toJsonArray())
            put("notes", game.notes.toNotesJson())
            // takeLast keeps the newest entries. With 70 snapshots, indices 20 to 69 are written,
            // and after a reload the history holds those 50 and the first 20 are gone.
            put("history", JSONArray().apply {
                // Only the most recent 50 snapshots are stored.
                game.history.takeLast(50).forEach { snapshot ->
                    put(JSONObject().apply {
                        put("board", snapshot.board.toJsonArray())
                        put("notes", snapshot.notes.toNotesJson())
                    })
                }
            })
            put("selectedCell", game.selectedCell ?: JSONObject.NULL)
            put("elapsedBeforeRunMs", game.elapsedBeforeRunMs)
            put("runningSinceEpochMs", game.runningSinceEpochMs ?: JSONObject.NULL)
            put("hintAvailableAtEpochMs", game.hintAvailableAtEpochMs)
            put("hintsUsed", game.hintsUsed)
            put("mistakes", game.mistakes)
            put("automaticNotesUsed", game.automaticNotesUsed)
            put("noteMode", game.noteMode)
            put("completed", game.completed)
            put("dailyChallengeDate", game.dailyChallengeDate ?: JSONObject.NULL)
            put("dailyPuzzleIndex", game.dailyPuzzleIndex ?: JSONObject.NULL)
            put("dailyStartedAtEpochMs", game.dailyStartedAtEpochMs ?: JSONObject.NULL)
        }
    }

    /**
     * difficulty, puzzle, solution and board are required and throw if missing. Everything else
     * loads with defaults, so JSON written before a field existed still loads.
     */
    private fun gameFromJson(raw: String): SavedGame {
        val json = JSONObject(raw)
        val history = json.optJSONArray("history") ?: JSONArray()
        return SavedGame(
            completionId = json.optString("completionId").takeIf { it.isNotBlank() }
                ?: UUID.randomUUID().toString(),
            difficulty = Difficulty.valueOf(json.getString("difficulty")),
            gameType = runCatching {
                // optString returns an empty string for a missing key, and valueOf throws on it or
                // on any unknown name. Both cases are caught here and fall back to CLASSIC.
                GameType.valueOf(json.optString("gameType"))
            }.getOrDefault(GameType.CLASSIC),
            puzzle = json.getJSONArray("puzzle").toIntList(),
            solution = json.getJSONArray("solution").toIntList(),
            board = json.getJSONArray("board").toIntList(),
            notes = json.optJSONObject("notes").toNotesMap(),
            history = List(history.length()) { index ->
                val item = history.getJSONObject(index)
                // Each history entry must have a board array; its notes are optional and default
                // to an empty map.
                MoveSnapshot(
                    board = item.getJSONArray("board").toIntList(),
                    notes = item.optJSONObject("notes").toNotesMap()
                )
            },
            selectedCell = if (json.isNull("selectedCell")) null else json.optInt("selectedCell"),
            elapsedBeforeRunMs = json.optLong("elapsedBeforeRunMs"),
            runningSinceEpochMs = if (json.isNull("runningSinceEpochMs")) {
                // isNull is true both for an explicit null and for a missing key, so either case
                // loads as null; only a present value reaches optLong.
                null
            } else {
                json.optLong("runningSinceEpochMs")
            },
            hintAvailableAtEpochMs = json.optLong("hintAvailableAtEpochMs"),
            hintsUsed = json.optInt("hintsUsed"),
            mistakes = json.optInt("mistakes"),
            automaticNotesUsed = json.optBoolean("automaticNotesUsed"),
            noteMode = json.optBoolean("noteMode"),
            completed = json.optBoolean("completed"),
            dailyChallengeDate = if (json.isNull("dailyChallengeDate")) {
                null
            } else {
                // A blank date string is also treated as null, like a missing one.
                json.optString("dailyChallengeDate").takeIf { it.isNotBlank() }
            },
            dailyPuzzleIndex = if (json.isNull("dailyPuzzleIndex")) {
                null
            } else {
                json.optInt("dailyPuzzleIndex")
            },
            dailyStartedAtEpochMs = if (json.isNull("dailyStartedAtEpochMs")) {
                null
            } else {
                json.optLong("dailyStartedAtEpochMs")
            }
        )
    }

    /**
     * Only difficulties that have an entry in each map are written, keyed by the enum name, so
     * difficulties without a recorded time are simply absent.
     */
    private fun statisticsToJson(stats: GameStatistics): JSONObject {
        return JSONObject().apply {
            put("gamesPlayed", stats.gamesPlayed)
            put("gamesWon", stats.gamesWon)
            put("totalWinningTimeSeconds", stats.totalWinningTimeSeconds)
            put("totalHints", stats.totalHints)
            put("automaticNotesWins", stats.automaticNotesWins)
            put("fastestTimes", JSONObject().apply {
                stats.fastestTimes.forEach { (difficulty, millis) -> put(difficulty.name, millis) }
            })
            put("miniFastestTimes", JSONObject().apply {
                stats.miniFastestTimes.forEach { (difficulty, millis) -> put(difficulty.name, millis) }
            })
        }
    }

    /**
     * Missing counters load as 0. Each time map is rebuilt by walking Difficulty.entries and
     * keeping the names present, so keys that match no current Difficulty are ignored. A
     * non-numeric time makes getLong throw, which loadStatistics turns into default statistics.
     */
    private fun statisticsFromJson(raw: String): GameStatistics {
        val json = JSONObject(raw)
        val fastest = json.optJSONObject("fastestTimes") ?: JSONObject()
        val miniFastest = json.optJSONObject("miniFastestTimes") ?: JSONObject()
        return GameStatistics(
            gamesPlayed = json.optInt("gamesPlayed"),
            gamesWon = json.optInt("gamesWon"),
            totalWinningTimeSeconds = json.optLong("totalWinningTimeSeconds"),
            totalHints = json.optInt("totalHints"),
            automaticNotesWins = json.optInt("automaticNotesWins"),
            fastestTimes = Difficulty.entries
                .filter { difficulty -> fastest.has(difficulty.name) }
                .associateWith { difficulty -> fastest.getLong(difficulty.name) },
            miniFastestTimes = Difficulty.entries
                .filter { difficulty -> miniFastest.has(difficulty.name) }
                .associateWith { difficulty -> miniFastest.getLong(difficulty.name) }
        )
    }

    private fun List<Int>.toJsonArray(): JSONArray = JSONArray().apply {
        forEach { value -> put(value) }
    }

    /**
     * getInt throws when an element cannot be read as an int, which aborts the whole enclosing
     * parse.
     */
    private fun JSONArray.toIntList(): List<Int> = List(length()) { index -> getInt(index) }

    /**
     * JSON object keys must be strings, so the cell index is stored as text, and values are sorted
     * for stable output: a map {4 to {7, 2}} becomes {"4":[2,7]}.
     */
    private fun Map<Int, Set<Int>>.toNotesJson(): JSONObject = JSONObject().apply {
        forEach { (cell, values) -> put(cell.toString(), values.sorted().toJsonArray()) }
    }

    /**
     * A null object, meaning the notes key was absent, gives an empty map. A non-numeric key makes
     * toInt throw, and converting to a set drops duplicate values.
     */
    private fun JSONObject?.toNotesMap(): Map<Int, Set<Int>> {
        if (this == null) return emptyMap()
        return keys().asSequence().associate { key ->
            key.toInt() to getJSONArray(key).toIntList().toSet()
        }
    }

    /**
     * These strings are the stored identifiers. Changing any of them leaves data saved under the
     * old name unreachable, and the matching load then returns its default.
     */
    private object Keys {
        val savedGame = stringPreferencesKey("saved_game_v2")
        val savedDailyGame = stringPreferencesKey("saved_daily_game_v1")
        val statistics = stringPreferencesKey("statistics_v2")
        val sound = booleanPreferencesKey("sound")
        val darkTheme = booleanPreferencesKey("dark_theme")
        val errorCheck = booleanPreferencesKey("automatic_error_check")
        val automaticNotes = booleanPreferencesKey("automatic_notes")
        val dailyChallengeNotifications = booleanPreferencesKey("daily_challenge_notifications")
        val onlineSession = stringPreferencesKey("online_session_v1")
        val installationId = stringPreferencesKey("installation_id")
        val guestMode = booleanPreferencesKey("guest_mode")
    }
}
