/*
 * Turns each server endpoint into a suspend function: a public call builds a path and an optional
 * JSON body, hands them to request, and maps the answer's JSON object onto domain types through
 * the private parse helpers. request is the only place that opens a connection; it sets the
 * timeouts, adds a Bearer header when a token is given, writes the body and reads either the
 * success or the error stream. Parsing runs after request returns, so a missing key or an unknown
 * enum name surfaces from the parsers as a JSONException or IllegalArgumentException, not as an
 * IOException. The only state the class holds is the base URL.
 */
package com.example.sudoku.data

import com.example.sudoku.BuildConfig
import com.example.sudoku.domain.AppVersionInfo
import com.example.sudoku.domain.AuthProvider
import com.example.sudoku.domain.DailyActivePuzzle
import com.example.sudoku.domain.DailyChallenge
import com.example.sudoku.domain.DailyChallengeStage
import com.example.sudoku.domain.DailyCompletionResult
import com.example.sudoku.domain.DailyLeaderboardEntry
import com.example.sudoku.domain.DailyStageStatus
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.LeaderboardEntry
import com.example.sudoku.domain.LeaderboardFilters
import com.example.sudoku.domain.OnlineSession
import com.example.sudoku.domain.PlayerProfile
import com.example.sudoku.domain.SavedGame
import com.example.sudoku.domain.ScoreBreakdown
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * HTTP client of the game's server: JSON over HttpURLConnection, every call on Dispatchers.IO.
 * A non-2xx answer throws an IOException carrying the server's `error` text (or "HTTP <code>");
 * connection failures propagate as they are. Enum values travel as their Kotlin names.
 */
class LeaderboardApi {
    // The system property lets local runs and tests point the app at a stand-in server.
    private val baseUrl: String =
        (System.getProperty("sudoku.apiBaseUrl") ?: BuildConfig.API_BASE_URL).trimEnd('/')

    /**
     * Signs in by installation id; the answer's token and player become an OnlineSession, and an
     * unknown provider name makes AuthProvider.valueOf throw.
     */
    suspend fun authenticateGuest(installationId: String): OnlineSession =
        parseSession(request("POST", "/auth/guest", JSONObject().put("installationId", installationId)))

    /**
     * Same answer shape as the guest sign-in, but sent for a Google Play server auth code; both
     * answers go through parseSession.
     */
    suspend fun authenticateGooglePlay(serverAuthCode: String): OnlineSession =
        parseSession(request("POST", "/auth/google-play", JSONObject().put("serverAuthCode", serverAuthCode)))

    /**
     * Compares this build's version code with the server's numbers: with VERSION_CODE 12, a
     * minimum of 12 and a latest of 13, the build is supported and an update is available; a
     * latest of 12 gives no update.
     */
    suspend fun getAppVersion(): AppVersionInfo {
        // Both version code and name go as query parameters, and neither is null, so query keeps
        // both.
        val json = request(
            "GET",
            "/app-version" + query("versionCode" to BuildConfig.VERSION_CODE.toString(), "versionName" to BuildConfig.VERSION_NAME)
        )
        return AppVersionInfo(
            currentVersionName = BuildConfig.VERSION_NAME,
            latestVersionName = json.getString("latestVersionName"),
            isSupported = BuildConfig.VERSION_CODE >= json.getInt("minimumSupportedVersionCode"),
            updateAvailable = json.getInt("latestVersionCode") > BuildConfig.VERSION_CODE
        )
    }

    /**
     * A null difficulty is dropped by query, so the request then has no difficulty parameter;
     * period and sort travel as their apiValue rather than the enum name.
     */
    suspend fun getLeaderboard(filters: LeaderboardFilters): List<LeaderboardEntry> {
        val path = "/leaderboard" + query(
            "gameType" to filters.gameType.name,
            "difficulty" to filters.difficulty?.name,
            "period" to filters.period.apiValue,
            "sort" to filters.sort.apiValue
        )
        // entries must be present, even when empty, or getJSONArray throws JSONException.
        return request("GET", path).getJSONArray("entries").objects().map(::parseEntry)
    }

    suspend fun submitScore(game: SavedGame, token: String): ScoreBreakdown {
        // Integer division truncates the time: 125_999 ms is sent as 125 seconds.
        val body = JSONObject()
            .put("completionId", game.completionId)
            .put("gameType", game.gameType.name)
            .put("difficulty", game.difficulty.name)
            // A completed game has its whole time folded into elapsedBeforeRunMs.
            .put("timeSeconds", (game.elapsedBeforeRunMs / 1000).toInt())
            .put("hintsUsed", game.hintsUsed)
            .put("mistakes", game.mistakes)
            .put("automaticNotesUsed", game.automaticNotesUsed)
        return parseBreakdown(request("POST", "/scores", body, token))
    }

    /**
     * Needs the token; the answer is the whole challenge, with its stages and any active puzzle.
     */
    suspend fun getDailyChallenge(token: String): DailyChallenge =
        parseChallenge(request("GET", "/daily", token = token))

    /**
     * Sent without a token, unlike the other daily calls.
     */
    suspend fun getDailyLeaderboard(): List<DailyLeaderboardEntry> =
        request("GET", "/daily/leaderboard").getJSONArray("entries").objects().map(::parseDailyEntry)

    /**
     * date and index go in the body; the answer is parsed the same way as a challenge's
     * activePuzzle.
     */
    suspend fun startDailyPuzzle(date: String, index: Int, token: String): DailyActivePuzzle =
        parseActivePuzzle(request("POST", "/daily/start", JSONObject().put("date", date).put("index", index), token))

    /**
     * No time is sent for a daily puzzle: the server returns timeSeconds together with the score,
     * breakdown and eligibility.
     */
    suspend fun submitDailyPuzzle(game: SavedGame, token: String): DailyCompletionResult {
        // A missing date or index is written as JSONObject.NULL, so the key is still sent, as an
        // explicit JSON null.
        val body = JSONObject()
            .put("date", game.dailyChallengeDate ?: JSONObject.NULL)
            .put("index", game.dailyPuzzleIndex ?: JSONObject.NULL)
            .put("board", JSONArray(game.board))
            .put("hintsUsed", game.hintsUsed)
            .put("mistakes", game.mistakes)
            .put("automaticNotesUsed", game.automaticNotesUsed)
        val json = request("POST", "/daily/submit", body, token)
        return DailyCompletionResult(
            timeSeconds = json.getInt("timeSeconds"),
            score = json.getInt("score"),
            breakdown = parseBreakdown(json.getJSONObject("breakdown")),
            eligible = json.getBoolean("eligible"),
            challengeCompleted = json.getBoolean("challengeCompleted")
        )
    }

    /** Sends one request and returns the answer's JSON object; non-2xx answers throw IOException. */
    private suspend fun request(
        method: String,
        path: String,
        body: JSONObject? = null,
        token: String? = null
    ): JSONObject = withContext(Dispatchers.IO) {
        // Opened before the try, so a failing URL or openConnection leaves nothing to disconnect.
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Each timeout applies on its own: up to 10 s to connect, and up to 10 s for each
            // blocking read.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                // doOutput has to be set before the output stream is opened.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request and waits for the status line, so headers and
            // body must all be in place by now.
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            // errorStream can be null, for example when an error answer has no body, and text is
            // then the empty string.
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            if (code !in 200..299) {
                // opt(...) as? String skips a JSON null, which Android's optString would turn into "null".
                val serverError = runCatching { JSONObject(text).opt("error") as? String }.getOrNull()
                // A 404 answering {"error":"Not found"} throws IOException("Not found"); an empty,
                // blank or non-JSON body gives "HTTP 404" instead.
                throw IOException(serverError?.takeIf { it.isNotBlank() } ?: "HTTP $code")
            }
            try {
                // A 2xx answer must be a JSON object; an array, empty text or HTML becomes
                // IOException("Invalid server response") with the parse error as its cause.
                JSONObject(text)
            } catch (error: Exception) {
                throw IOException("Invalid server response", error)
            }
        } finally {
            // Runs on success and on every throw from the try, so the connection is released
            // either way.
            connection.disconnect()
        }
    }

    /** Builds "?a=1&b=2" from the pairs whose value is not null. */
    private fun query(vararg params: Pair<String, String?>): String =
        params.filter { it.second != null }
            .joinToString("&", prefix = "?") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }

    /**
     * Reads the token and the nested player object; avatarUrl may be missing or null, every other
     * field is required.
     */
    private fun parseSession(json: JSONObject): OnlineSession {
        val player = json.getJSONObject("player")
        return OnlineSession(
            token = json.getString("token"),
            player = PlayerProfile(
                playerId = player.getString("playerId"),
                displayName = player.getString("displayName"),
                avatarUrl = player.stringOrNull("avatarUrl"),
                provider = AuthProvider.valueOf(player.getString("provider"))
            )
        )
    }

    /**
     * All five numbers are required ints; total is taken from the server as sent, not summed here.
     */
    private fun parseBreakdown(json: JSONObject) = ScoreBreakdown(
        base = json.getInt("base"),
        speedBonus = json.getInt("speedBonus"),
        hintPenalty = json.getInt("hintPenalty"),
        mistakePenalty = json.getInt("mistakePenalty"),
        total = json.getInt("total")
    )

    /**
     * completedAt is required here, unlike in the daily entry, and gameType and difficulty must
     * match enum names exactly.
     */
    private fun parseEntry(json: JSONObject) = LeaderboardEntry(
        rank = json.getInt("rank"),
        playerId = json.getString("playerId"),
        displayName = json.getString("displayName"),
        avatarUrl = json.stringOrNull("avatarUrl"),
        gameType = GameType.valueOf(json.getString("gameType")),
        difficulty = Difficulty.valueOf(json.getString("difficulty")),
        timeSeconds = json.getInt("timeSeconds"),
        hintsUsed = json.getInt("hintsUsed"),
        mistakes = json.getInt("mistakes"),
        score = json.getInt("score"),
        completedAt = json.getString("completedAt")
    )

    private fun parseDailyEntry(json: JSONObject) = DailyLeaderboardEntry(
        rank = json.getInt("rank"),
        playerId = json.getString("playerId"),
        displayName = json.getString("displayName"),
        avatarUrl = json.stringOrNull("avatarUrl"),
        completedPuzzles = json.getInt("completedPuzzles"),
        timeSeconds = json.getInt("timeSeconds"),
        score = json.getInt("score"),
        completedAt = json.stringOrNull("completedAt")
    )

    /**
     * puzzle becomes a flat list of ints in array order, its length taken from the array, with no
     * size check against gameType.
     */
    private fun parseActivePuzzle(json: JSONObject): DailyActivePuzzle {
        val puzzle = json.getJSONArray("puzzle")
        return DailyActivePuzzle(
            index = json.getInt("index"),
            puzzle = List(puzzle.length()) { puzzle.getInt(it) },
            gameType = GameType.valueOf(json.getString("gameType")),
            difficulty = Difficulty.valueOf(json.getString("difficulty")),
            startedAt = json.getString("startedAt")
        )
    }

    /**
     * Only index, gameType, difficulty and status are required; the times and score are null when
     * missing or JSON null.
     */
    private fun parseStage(json: JSONObject) = DailyChallengeStage(
        index = json.getInt("index"),
        gameType = GameType.valueOf(json.getString("gameType")),
        difficulty = Difficulty.valueOf(json.getString("difficulty")),
        status = DailyStageStatus.valueOf(json.getString("status")),
        startedAt = json.stringOrNull("startedAt"),
        completedAt = json.stringOrNull("completedAt"),
        timeSeconds = json.intOrNull("timeSeconds"),
        score = json.intOrNull("score")
    )

    /**
     * activePuzzle is null when the key is missing or JSON null; otherwise it goes through the
     * same parser as the startDailyPuzzle answer.
     */
    private fun parseChallenge(json: JSONObject) = DailyChallenge(
        challengeDate = json.getString("challengeDate"),
        startsAt = json.getString("startsAt"),
        endsAt = json.getString("endsAt"),
        endsAtEpochMs = json.getLong("endsAtEpochMs"),
        timeZone = json.getString("timeZone"),
        completedCount = json.getInt("completedCount"),
        completed = json.getBoolean("completed"),
        nextPuzzleIndex = json.intOrNull("nextPuzzleIndex"),
        stages = json.getJSONArray("stages").objects().map(::parseStage),
        activePuzzle = if (json.isNull("activePuzzle")) null else parseActivePuzzle(json.getJSONObject("activePuzzle"))
    )

    // isNull is true for a missing key as well as for JSON null.
    private fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

    /**
     * Same missing-or-null rule as stringOrNull, for ints.
     */
    private fun JSONObject.intOrNull(name: String): Int? = if (isNull(name)) null else getInt(name)

    /**
     * Throws JSONException if any element is not a JSON object.
     */
    private fun JSONArray.objects(): List<JSONObject> = List(length()) { getJSONObject(it) }

    private companion object {
        /**
         * Used for both connectTimeout and readTimeout, in milliseconds.
         */
        const val TIMEOUT_MS = 10_000
    }
}
