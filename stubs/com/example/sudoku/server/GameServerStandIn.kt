// Stands in for the game's server, which cannot be had here: for local runs and tests only.
// An in-memory HTTP server on 127.0.0.1 that answers every call data/LeaderboardApi makes, in the
// same JSON shapes. Nothing is persisted; stop() drops everything.
package com.example.sudoku.server

import com.example.sudoku.BuildConfig
import com.example.sudoku.domain.Difficulty
import com.example.sudoku.domain.GameType
import com.example.sudoku.domain.GeneratedPuzzle
import com.example.sudoku.domain.ScoreBreakdown
import com.example.sudoku.domain.ScoreCalculator
import com.example.sudoku.domain.SudokuEngine
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.abs
import kotlin.random.Random

class GameServerStandIn private constructor(private val server: HttpServer) {
    val baseUrl: String = "http://127.0.0.1:${server.address.port}"

    @Volatile var latestVersionCode: Int = BuildConfig.VERSION_CODE
    @Volatile var latestVersionName: String = BuildConfig.VERSION_NAME
    @Volatile var minimumSupportedVersionCode: Int = 1
    /** Set by a test so every call answers 503, as a server that is down would. */
    @Volatile var unavailable = false

    private class ApiError(val status: Int, message: String) : Exception(message)
    private data class Player(val id: String, val displayName: String, val provider: String, val avatarUrl: String? = null)
    private class Score(
        val player: Player, val gameType: GameType, val difficulty: Difficulty, val timeSeconds: Int,
        val hintsUsed: Int, val mistakes: Int, val breakdown: ScoreBreakdown, val completedAtMs: Long
    )
    private class StageProgress(val startedAtMs: Long) {
        var completedAtMs: Long? = null
        var timeSeconds = 0
        var breakdown: ScoreBreakdown? = null
        var eligible = true
        val score: Int get() = if (eligible) breakdown?.total ?: 0 else 0
    }

    private val lock = Any()
    private val players = mutableMapOf<String, Player>()          // "guest:<installationId>" or "play" -> player
    private val sessions = mutableMapOf<String, Player>()         // token -> player
    private val scores = mutableMapOf<String, Score>()            // completionId -> score
    private val puzzles = mutableMapOf<String, GeneratedPuzzle>() // "<date>#<index>" -> daily puzzle
    private val daily = mutableMapOf<String, MutableMap<Player, MutableMap<Int, StageProgress>>>() // date -> player -> stages

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val request = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = if (request.isBlank()) JSONObject() else JSONObject(request)
            200 to synchronized(lock) { route(exchange, json) }
        } catch (error: ApiError) {
            error.status to JSONObject().put("error", error.message)
        } catch (error: Exception) {
            400 to JSONObject().put("error", "Bad request: ${error.message}")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, body: JSONObject): JSONObject {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val caller = { authorize(exchange) }
        if (unavailable) throw ApiError(503, "Server unavailable")
        return when (exchange.requestMethod + " " + exchange.requestURI.path.trimEnd('/')) {
            "POST /auth/guest" -> guestSignIn(body.getString("installationId"))
            "POST /auth/google-play" -> playSignIn(body.optString("serverAuthCode"))
            "GET /app-version" -> JSONObject()
                .put("latestVersionName", latestVersionName)
                .put("latestVersionCode", latestVersionCode)
                .put("minimumSupportedVersionCode", minimumSupportedVersionCode)
            "GET /leaderboard" -> leaderboard(query)
            "POST /scores" -> submitScore(caller(), body)
            "GET /daily" -> dailyChallenge(caller())
            "GET /daily/leaderboard" -> dailyLeaderboard()
            "POST /daily/start" -> startDaily(caller(), body.getString("date"), body.getInt("index"))
            "POST /daily/submit" -> submitDaily(caller(), body)
            else -> throw ApiError(404, "Not found")
        }
    }

    private fun authorize(exchange: HttpExchange): Player {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        return token?.let { sessions[it] } ?: throw ApiError(401, "Sign-in required")
    }

    private fun newSession(player: Player): JSONObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = player
        return JSONObject().put("token", token).put("player", JSONObject()
            .put("playerId", player.id)
            .put("displayName", player.displayName)
            .put("avatarUrl", player.avatarUrl ?: JSONObject.NULL)
            .put("provider", player.provider))
    }

    private fun guestSignIn(installationId: String): JSONObject {
        if (installationId.isBlank()) throw ApiError(400, "Installation id missing")
        val player = players.getOrPut("guest:$installationId") {
            Player("guest-${players.size + 1}", "Guest " + shortNumber(installationId), "GUEST")
        }
        return newSession(player)
    }

    private fun playSignIn(code: String): JSONObject {
        if (code.isBlank()) throw ApiError(400, "Google Play sign-in code missing")
        // A real server trades the one-time code for the Google account; codes here are fresh each
        // time and carry no account, so every code stands for the one Play Games account.
        val player = players.getOrPut("play") { Player("play-1", "Play Games Player", "GOOGLE_PLAY") }
        return newSession(player)
    }

    private fun shortNumber(text: String) = abs(text.hashCode() % 10_000).toString().padStart(4, '0')

    private fun submitScore(player: Player, body: JSONObject): JSONObject {
        if (body.optBoolean("automaticNotesUsed")) throw ApiError(400, "Games won with automatic notes are not ranked")
        val completionId = body.getString("completionId")
        // The same completion is stored once; a repeat answers the stored breakdown.
        val score = scores.getOrPut(completionId) {
            val gameType = GameType.valueOf(body.getString("gameType"))
            val difficulty = Difficulty.valueOf(body.getString("difficulty"))
            val time = body.getInt("timeSeconds")
            val hints = body.getInt("hintsUsed")
            val mistakes = body.getInt("mistakes")
            if (time < 0 || hints < 0 || mistakes < 0) throw ApiError(400, "Invalid game result")
            val breakdown = ScoreCalculator.calculate(gameType, difficulty, time, hints, mistakes)
            Score(player, gameType, difficulty, time, hints, mistakes, breakdown, now())
        }
        return breakdownJson(score.breakdown)
    }

    private fun leaderboard(query: Map<String, String>): JSONObject {
        val gameType = GameType.valueOf(query["gameType"] ?: "CLASSIC")
        val difficulty = query["difficulty"]?.takeIf { it.isNotBlank() }?.let(Difficulty::valueOf)
        val now = now()
        val since = when (query["period"] ?: "all") {
            "daily" -> LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            "weekly" -> now - 7 * DAY_MS
            "all" -> Long.MIN_VALUE
            else -> throw ApiError(400, "Unknown period")
        }
        val order = when (query["sort"] ?: "score") {
            "score" -> compareBy<Score>({ -it.breakdown.total }, { it.timeSeconds })
            "time" -> compareBy<Score>({ it.timeSeconds }, { -it.breakdown.total })
            else -> throw ApiError(400, "Unknown sort")
        }
        val rows = scores.values
            .filter { it.gameType == gameType && (difficulty == null || it.difficulty == difficulty) && it.completedAtMs >= since }
            .sortedWith(order)
            .take(100)
        return JSONObject().put("entries", JSONArray(rows.mapIndexed { i, s ->
            JSONObject()
                .put("rank", i + 1)
                .put("playerId", s.player.id)
                .put("displayName", s.player.displayName)
                .put("avatarUrl", s.player.avatarUrl ?: JSONObject.NULL)
                .put("gameType", s.gameType.name)
                .put("difficulty", s.difficulty.name)
                .put("timeSeconds", s.timeSeconds)
                .put("hintsUsed", s.hintsUsed)
                .put("mistakes", s.mistakes)
                .put("score", s.breakdown.total)
                .put("completedAt", iso(s.completedAtMs))
        }))
    }

    private fun today(): String = LocalDate.now(ZoneOffset.UTC).toString()

    private fun stagesOf(player: Player, date: String) = daily.getOrPut(date) { mutableMapOf() }.getOrPut(player) { mutableMapOf() }

    private fun puzzle(date: String, index: Int): GeneratedPuzzle = puzzles.getOrPut("$date#$index") {
        val (gameType, difficulty) = STAGES[index]
        // Same seed for everyone on the same date: every player gets the same puzzles.
        SudokuEngine.generate(difficulty, gameType, Random("$date#$index".hashCode().toLong()))
    }

    private fun nextIndex(stages: Map<Int, StageProgress>): Int? = STAGES.indices.firstOrNull { stages[it]?.completedAtMs == null }

    private fun activePuzzleJson(date: String, index: Int, progress: StageProgress) = JSONObject()
        .put("index", index)
        .put("puzzle", JSONArray(puzzle(date, index).puzzle))
        .put("gameType", STAGES[index].first.name)
        .put("difficulty", STAGES[index].second.name)
        .put("startedAt", iso(progress.startedAtMs))

    private fun dailyChallenge(player: Player): JSONObject {
        val date = today()
        val stages = stagesOf(player, date)
        val startsAt = LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val completedCount = stages.values.count { it.completedAtMs != null }
        val next = nextIndex(stages)
        val active = next?.let { index -> stages[index]?.let { activePuzzleJson(date, index, it) } }
        val stageList = STAGES.mapIndexed { index, (gameType, difficulty) ->
            val progress = stages[index]
            val status = when {
                progress?.completedAtMs != null -> "COMPLETED"
                progress != null -> "IN_PROGRESS"
                else -> "LOCKED"
            }
            val done = progress?.completedAtMs != null
            JSONObject()
                .put("index", index)
                .put("gameType", gameType.name)
                .put("difficulty", difficulty.name)
                .put("status", status)
                .put("startedAt", progress?.let { iso(it.startedAtMs) } ?: JSONObject.NULL)
                .put("completedAt", progress?.completedAtMs?.let(::iso) ?: JSONObject.NULL)
                .put("timeSeconds", if (done) progress!!.timeSeconds else JSONObject.NULL)
                .put("score", if (done) progress!!.score else JSONObject.NULL)
        }
        return JSONObject()
            .put("challengeDate", date)
            .put("startsAt", iso(startsAt))
            .put("endsAt", iso(startsAt + DAY_MS))
            .put("endsAtEpochMs", startsAt + DAY_MS)
            .put("timeZone", "UTC")
            .put("completedCount", completedCount)
            .put("completed", completedCount == STAGES.size)
            .put("nextPuzzleIndex", next ?: JSONObject.NULL)
            .put("stages", JSONArray(stageList))
            .put("activePuzzle", active ?: JSONObject.NULL)
    }

    private fun startDaily(player: Player, date: String, index: Int): JSONObject {
        if (date != today()) throw ApiError(409, "This daily challenge has ended")
        val stages = stagesOf(player, date)
        val next = nextIndex(stages) ?: throw ApiError(409, "The daily challenge is already completed")
        if (index != next) throw ApiError(409, "Daily puzzle ${index + 1} is not available; puzzle ${next + 1} is next")
        // Starting again keeps the first start time.
        val progress = stages.getOrPut(index) { StageProgress(now()) }
        return activePuzzleJson(date, index, progress)
    }

    private fun submitDaily(player: Player, body: JSONObject): JSONObject {
        val date = body.getString("date")
        val index = body.getInt("index")
        val stages = stagesOf(player, date)
        val progress = stages[index] ?: throw ApiError(409, "This daily puzzle was not started")
        val boardJson = body.getJSONArray("board")
        val board = List(boardJson.length()) { boardJson.getInt(it) }
        if (board != puzzle(date, index).solution) throw ApiError(400, "wrong solution")
        // A repeated submission of a completed stage answers the stored result again.
        if (progress.completedAtMs == null) {
            val now = now()
            val (gameType, difficulty) = STAGES[index]
            progress.timeSeconds = ((now - progress.startedAtMs) / 1000).toInt()
            progress.breakdown = ScoreCalculator.calculate(
                gameType, difficulty, progress.timeSeconds, body.optInt("hintsUsed"), body.optInt("mistakes")
            )
            progress.eligible = !body.optBoolean("automaticNotesUsed")
            progress.completedAtMs = now
        }
        return JSONObject()
            .put("timeSeconds", progress.timeSeconds)
            .put("score", progress.score)
            .put("breakdown", breakdownJson(progress.breakdown!!))
            .put("eligible", progress.eligible)
            .put("challengeCompleted", nextIndex(stages) == null)
    }

    private fun dailyLeaderboard(): JSONObject {
        class Row(val player: Player, val done: List<StageProgress>)
        val rows = daily[today()].orEmpty()
            .map { (player, stages) -> Row(player, stages.values.filter { it.completedAtMs != null }) }
            .filter { it.done.isNotEmpty() }
            .sortedWith(compareBy<Row>({ -it.done.size }, { -it.done.sumOf { s -> s.score } }, { it.done.sumOf { s -> s.timeSeconds } }))
        return JSONObject().put("entries", JSONArray(rows.mapIndexed { i, row ->
            JSONObject()
                .put("rank", i + 1)
                .put("playerId", row.player.id)
                .put("displayName", row.player.displayName)
                .put("avatarUrl", row.player.avatarUrl ?: JSONObject.NULL)
                .put("completedPuzzles", row.done.size)
                .put("timeSeconds", row.done.sumOf { it.timeSeconds })
                .put("score", row.done.sumOf { it.score })
                .put("completedAt", iso(row.done.maxOf { it.completedAtMs!! }))
        }))
    }

    private fun breakdownJson(b: ScoreBreakdown) = JSONObject()
        .put("base", b.base)
        .put("speedBonus", b.speedBonus)
        .put("hintPenalty", b.hintPenalty)
        .put("mistakePenalty", b.mistakePenalty)
        .put("total", b.total)

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { part ->
            val key = part.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
        }

    private fun now() = System.currentTimeMillis()

    private fun iso(epochMs: Long): String = ISO.format(Instant.ofEpochMilli(epochMs))

    companion object {
        private const val DAY_MS = 24L * 60 * 60 * 1000
        private val STAGES = listOf(
            GameType.MINI to Difficulty.EASY,
            GameType.CLASSIC to Difficulty.MEDIUM,
            GameType.CLASSIC to Difficulty.HARD
        )
        // The app parses exactly this form: milliseconds and a literal 'Z', in UTC.
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

        fun start(port: Int = 0): GameServerStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val standIn = GameServerStandIn(server)
            server.start()
            return standIn
        }
    }
}
