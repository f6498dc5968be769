/*
 * Game acts: game.config; gomoku.* / chess.* (rounds against the app's AI: a paid start with a
 * one-use token, a daily play limit, the result scored on finish); board.* (PvP rooms of two users,
 * with turns checked and gomoku wins checked on the board); game.tetris* (a coin wallet with items,
 * a started round per submit, scores checked for plausibility, ranks); game.llk* (submits checked
 * against the mode, a daily reward limit, ranks); the web games' tickets (entry pages on the
 * forum's address); mu.* (the MU game server, stood in for by this state: accounts, characters and
 * credit conversion). Credits move through ForumState.changeCredits, in extcredits2 (金币).
 */
package com.galsavan.forum.stub

import com.google.gson.JsonParser
import java.time.Instant
import java.time.ZoneOffset
import kotlin.math.roundToInt

private const val CREDIT = "extcredits2"

// ---- state ----

private class BoardRound(val token: String, val kind: String)
private class BoardStats { var plays = 0; var wins = 0; var losses = 0; var draws = 0; val starts = mutableListOf<Long>(); val records = mutableListOf<Map<String, Any>>() }

private class PvpRoom(val id: Int, val kind: String, val hostUid: Int, var board: String) {
    var guestUid = 0; var status = 0; var current = 1; var winnerUid = 0
    var readyHost = 0; var readyGuest = 0; var lastMove = ""; var drawOffer = 0
}

private class TetrisWallet { var coins = 100; val owned = linkedMapOf<String, Int>(); var open = false; var startedAt = 0L; val starts = mutableListOf<Long>(); var todayReward = 0; var rewardDay = 0L }
private class TetrisScore(val uid: Int, val diff: Int, val score: Int, val lines: Int, val tetris: Int, val combo: Int, val speed: Int, val dateline: Long)
private class LlkScore(val uid: Int, val mode: String, val score: Int, val pairs: Int, val win: Int, val useTime: Int, val dateline: Long)
private class MuAccountRec(val id: Int, val uid: Int, val serv: String, val gmId: String, val pwd: String, val dateline: Long) { var vshow = 0; var jf = 0; var yb = 0; var money = 500000 }
private class MuRecordRec(val id: Int, val uid: Int, val account: MuAccountRec, val credit: Int, val field: String, val num: Int, val dateline: Long)

/** The games' state, one per ForumState. */
private class GameState {
    val rounds = HashMap<Int, BoardRound>()          // uid → open AI round
    val stats = HashMap<String, BoardStats>()         // "kind:uid"
    val rooms = linkedMapOf<Int, PvpRoom>()
    val wallets = HashMap<Int, TetrisWallet>()
    val tetrisScores = mutableListOf<TetrisScore>()
    val llkScores = mutableListOf<LlkScore>()
    val llkRewards = mutableListOf<Pair<Int, Long>>()  // uid, time of a rewarded win
    val muAccounts = linkedMapOf<Int, MuAccountRec>()
    val muRecords = mutableListOf<MuRecordRec>()
    val muPasswords = mapOf("s1" to "mu123456", "s2" to "mu123456")  // the game server's own accounts: any id, this password
}

private val gameStates = java.util.WeakHashMap<ForumState, GameState>()
private val Ctx.games: GameState get() = synchronized(gameStates) { gameStates.getOrPut(state) { GameState() } }

private fun Ctx.dayStart(): Long =
    Instant.ofEpochSecond(state.now()).atOffset(ZoneOffset.ofHours(8)).toLocalDate().atStartOfDay().toEpochSecond(ZoneOffset.ofHours(8))

// ---- configuration ----

private data class TetrisDiff(val id: Int, val key: String, val name: String, val drop: Int, val accel: Double, val floor: Int, val target: Int, val rate: Double, val reward: Int, val color: String)
private val DIFFS = listOf(
    TetrisDiff(1, "easy", "简单", 800, 0.88, 250, 20, 1.0, 2, "#4ade80"),
    TetrisDiff(2, "normal", "普通", 600, 0.85, 180, 30, 1.2, 4, "#60a5fa"),
    TetrisDiff(3, "hard", "困难", 420, 0.82, 120, 40, 1.5, 6, "#f87171"),
)
private val METRICS = listOf(mapOf("key" to "score", "name" to "得分", "unit" to "分"), mapOf("key" to "lines", "name" to "消行", "unit" to "行"), mapOf("key" to "combo", "name" to "连击", "unit" to "连"))
private data class TetrisItem(val id: String, val name: String, val icon: String, val price: Int, val cat: String, val desc: String)
private val ITEMS = listOf(
    TetrisItem("clearrow", "清行器", "🧹", 30, "tool", "清除最底下一行"),
    TetrisItem("bomb", "炸弹", "💣", 60, "tool", "清除最底下三行"),
    TetrisItem("freeze", "冰冻", "❄️", 40, "tool", "方块停止下落 10 秒"),
    TetrisItem("morph", "变形", "🔄", 50, "tool", "当前方块变成长条"),
)
private data class LlkModeRec(val key: String, val name: String, val rows: Int, val cols: Int, val pairs: Int, val time: Int, val hints: Int, val shuffles: Int, val credit: Int)
private val MODES = listOf(
    LlkModeRec("easy", "入门", 4, 6, 12, 150, 5, 3, 3),
    LlkModeRec("normal", "进阶", 6, 8, 24, 200, 4, 3, 5),
    LlkModeRec("hard", "大师", 8, 10, 40, 260, 3, 2, 8),
)
private const val LLK_PERPAIR = 10
private const val LLK_TIMEBONUS = 1
private const val LLK_DAILY = 3
private const val TETRIS_DAILY_PLAYS = 30
private const val TETRIS_MAXSCORE = 10_000_000
private const val TETRIS_REWARD_MAX = 50
private val BOARD_CONFIG = mapOf(
    "cost_points" to 5, "win_points" to 15, "lose_points" to 5, "draw_points" to 5, "daily_limit" to 10,
    "undo_limit" to 2, "hint_limit" to 2, "ai_difficulty" to 5, "ai_first_hand" to 0, "credit_type" to 2, "credit_title" to "金币",
)
private val MU_SERVERS = listOf(mapOf("id" to "s1", "name" to "勇者大陆", "gmver" to "1.03"), mapOf("id" to "s2", "name" to "冰风谷", "gmver" to "1.03"))
private val MU_OPTIONS = listOf(
    Triple("jf", "积分", 10.0),  // 1 forum credit → 10 jf
    Triple("yb", "元宝", 0.5),
)

internal fun Acts.gameActs() {
    gameConfigActs()
    boardActs()
    roomActs()
    tetrisActs()
    llkActs()
    ticketActs()
    muActs()
}

private fun Acts.gameConfigActs() {
    act("game.config") { ctx ->
        val u = ctx.user
        // The site may switch games off in its config: "games": {"tetris_enabled": 0, "tetris_open": 0, "llk_enabled": 0}.
        val switches = ctx.state.config.getAsJsonObject("games")
        fun flag(key: String) = switches?.get(key)?.asInt ?: 1
        mapOf(
            "tetris" to mapOf(
                "enabled" to flag("tetris_enabled"), "open" to flag("tetris_open"), "guest" to 0, "ranknum" to 10, "check" to 1, "maxscore" to TETRIS_MAXSCORE,
                "credit" to 2, "credit_name" to "金币", "daily" to TETRIS_DAILY_PLAYS, "speed_lines" to 40,
                "diffs" to DIFFS, "metrics" to METRICS, "items" to ITEMS.map { it.view(0) },
            ),
            "llk" to mapOf(
                "enabled" to flag("llk_enabled"), "perpair" to LLK_PERPAIR, "timebonus" to LLK_TIMEBONUS, "credittype" to CREDIT,
                "dailylimit" to LLK_DAILY, "modes" to MODES, "symbols" to emptyList<String>(), "symbol_count" to 48,
            ),
            "mine" to if (u == null) emptyMap() else mapOf(
                "uid" to u.uid, "username" to u.username,
                "tetris" to ctx.games.wallets.getOrPut(u.uid) { TetrisWallet() }.let { w -> mapOf("coins" to w.coins, "owned" to w.owned, "plays" to ctx.games.tetrisScores.count { it.uid == u.uid }) },
                "llk" to ctx.llkMine(u.uid),
            ),
        )
    }
}

private fun TetrisItem.view(count: Int) = mapOf("id" to id, "name" to name, "icon" to icon, "price" to price, "cat" to cat, "desc" to desc, "count" to count)

// ---- gomoku / chess against the AI ----

private fun Acts.boardActs() {
    for (kind in listOf("gomoku", "chess")) {
        act("$kind.info") { ctx -> ctx.boardInfo(kind, ctx.requireUser()) }
        act("$kind.start") { ctx -> ctx.boardStart(kind, ctx.requireUser()) }
        act("$kind.finish") { ctx -> ctx.boardFinish(kind, ctx.requireUser()) }
    }
}

private fun Ctx.stats(kind: String, uid: Int) = games.stats.getOrPut("$kind:$uid") { BoardStats() }
private fun Ctx.remaining(st: BoardStats): Int = (BOARD_CONFIG["daily_limit"] as Int) - st.starts.count { it >= dayStart() }

private fun Ctx.boardInfo(kind: String, u: UserRec): Map<String, Any> {
    val st = stats(kind, u.uid)
    val rank = games.stats.filterKeys { it.startsWith("$kind:") }.map { (k, s) -> k.substringAfter(':').toInt() to s }
        .filter { it.second.plays > 0 }.sortedWith(compareByDescending<Pair<Int, BoardStats>> { it.second.wins }.thenBy { it.second.plays })
        .map { (uid, s) -> mapOf("uid" to uid, "username" to state.users[uid]?.username.orEmpty(), "wins" to s.wins, "losses" to s.losses, "draws" to s.draws, "plays" to s.plays) }
    return mapOf(
        "enabled" to 1, "ok" to 1, "kind" to kind, "is_vip" to if (state.isAdmin(u)) 1 else 0,
        "credit" to state.credit(u, CREDIT), "plays" to st.plays, "wins" to st.wins, "losses" to st.losses, "draws" to st.draws,
        "remaining" to remaining(st), "config" to BOARD_CONFIG, "records" to st.records.reversed(), "rank" to rank,
    )
}

private fun Ctx.boardStart(kind: String, u: UserRec): Map<String, Any> {
    val st = stats(kind, u.uid)
    val cost = if (state.isAdmin(u)) 0 else BOARD_CONFIG["cost_points"] as Int
    fun refuse(error: String, message: String) = mapOf("ok" to 0, "error" to error, "message" to message, "credit" to state.credit(u, CREDIT), "remaining" to remaining(st))
    if (remaining(st) <= 0) return refuse("limit", "今日对局次数已用完")
    if (state.credit(u, CREDIT) < cost) return refuse("credit", "金币不足")
    if (cost > 0) state.changeCredits(u, if (kind == "chess") "象棋开局" else "五子棋开局", mapOf(CREDIT to -cost), "$kind.start")
    st.starts += state.now()
    st.plays++
    val token = randomString(24)
    games.rounds[u.uid] = BoardRound(token, kind)
    return mapOf("ok" to 1, "token" to token, "credit" to state.credit(u, CREDIT), "remaining" to remaining(st), "plays" to st.plays)
}

private fun Ctx.boardFinish(kind: String, u: UserRec): Map<String, Any> {
    val result = str("result")
    if (result !in setOf("win", "lose", "draw")) throw ApiError(1001, "对局结果无效")
    val round = games.rounds[u.uid]
    if (round == null || round.kind != kind || round.token != str("token")) return mapOf("ok" to 0, "error" to "token")
    games.rounds.remove(u.uid)
    val st = stats(kind, u.uid)
    val points = when (result) {
        "win" -> { st.wins++; BOARD_CONFIG["win_points"] as Int }
        "lose" -> { st.losses++; -minOf(BOARD_CONFIG["lose_points"] as Int, state.credit(u, CREDIT)) }
        else -> { st.draws++; BOARD_CONFIG["draw_points"] as Int }
    }
    if (points != 0) state.changeCredits(u, if (kind == "chess") "象棋对局" else "五子棋对局", mapOf(CREDIT to points), "$kind.finish")
    val id = state.nextId("board_match")
    val code = when (result) { "win" -> 1; "lose" -> 2; else -> 3 }
    val time = java.time.format.DateTimeFormatter.ofPattern("MM-dd HH:mm").format(Instant.ofEpochSecond(state.now()).atOffset(ZoneOffset.ofHours(8)))
    st.records += mapOf("id" to id, "result" to code, "points" to points, "mode" to "ai", "opponent" to "AI", "time_text" to time)
    return mapOf("ok" to 1, "result" to result, "points" to points, "match_id" to id, "wins" to st.wins, "losses" to st.losses, "draws" to st.draws, "credit" to state.credit(u, CREDIT))
}

// ---- PvP rooms ----

private fun Acts.roomActs() {
    act("board.rooms") { ctx ->
        ctx.requireUser()
        val kind = ctx.kind()
        mapOf("enabled" to 1, "kind" to kind, "pvp_timeout" to 90, "room_expire_time" to 300,
            "items" to ctx.games.rooms.values.filter { it.kind == kind && it.status < 2 }.map { ctx.roomRow(it) })
    }
    act("board.room_create") { ctx ->
        val u = ctx.requireUser()
        val room = PvpRoom(ctx.state.nextId("room"), ctx.kind(), u.uid, ctx.requireStr("board"))
        ctx.games.rooms[room.id] = room
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status)
    }
    act("board.room_join") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        when {
            u.uid == room.hostUid || u.uid == room.guestUid -> Unit
            room.guestUid != 0 -> return@act mapOf("ok" to 0, "room_id" to room.id, "status" to room.status, "message" to "房间已满")
            else -> room.guestUid = u.uid
        }
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status)
    }
    act("board.room_ready") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        val ready = if (ctx.int("ready", 1) == 1) 1 else 0
        when (u.uid) {
            room.hostUid -> room.readyHost = ready
            room.guestUid -> room.readyGuest = ready
            else -> throw ApiError(2003, "你不在这个房间")
        }
        if (room.status == 0 && room.guestUid != 0 && room.readyHost == 1 && room.readyGuest == 1) { room.status = 1; room.current = 1 }
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status)
    }
    act("board.room_state") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        val color = ctx.colorOf(room, u.uid)
        mapOf(
            "room_id" to room.id, "kind" to room.kind, "status" to room.status, "current" to room.current, "winner_uid" to room.winnerUid,
            "ready_host" to room.readyHost, "ready_guest" to room.readyGuest, "host_uid" to room.hostUid, "guest_uid" to room.guestUid,
            "host_name" to ctx.state.users[room.hostUid]?.username.orEmpty(), "guest_name" to ctx.state.users[room.guestUid]?.username.orEmpty(),
            "role" to when (u.uid) { room.hostUid -> "host"; room.guestUid -> "guest"; else -> "watch" },
            "board" to room.board, "my_uid" to u.uid, "my_color" to color, "timeout_left" to 90, "last_move" to room.lastMove,
        )
    }
    act("board.room_move") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        val color = ctx.colorOf(room, u.uid)
        if (color == 0) throw ApiError(2003, "你不在这个房间")
        if (room.status != 1) return@act mapOf("ok" to 0, "room_id" to room.id, "status" to room.status, "message" to "对局未在进行")
        val turn = if (room.kind == "chess") (if (color > 0) 1 else 2) else color
        if (room.current != turn) return@act mapOf("ok" to 0, "room_id" to room.id, "status" to room.status, "message" to "还没轮到你走")
        val board = ctx.requireStr("board")
        val result = ctx.str("result")
        val finished = ctx.int("status", 1) == 2
        if (finished && result == "win" && room.kind == "gomoku" && !fiveInRow(board, color))
            return@act mapOf("ok" to 0, "room_id" to room.id, "status" to room.status, "message" to "棋盘上没有五子连珠")
        room.board = board
        room.lastMove = ctx.str("last_move")
        room.drawOffer = 0
        if (finished) {
            room.status = 2
            room.winnerUid = if (result == "win") u.uid else 0
        } else {
            room.current = 3 - room.current
        }
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status)
    }
    act("board.room_draw") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        if (ctx.colorOf(room, u.uid) == 0) throw ApiError(2003, "你不在这个房间")
        if (room.status != 1) return@act mapOf("ok" to 0, "room_id" to room.id, "status" to room.status, "message" to "对局未在进行")
        val other = if (u.uid == room.hostUid) room.guestUid else room.hostUid
        when (ctx.requireStr("result")) {
            "lose" -> { room.status = 2; room.winnerUid = other }
            "draw" -> if (room.drawOffer == other) { room.status = 2; room.winnerUid = 0 } else room.drawOffer = u.uid
            else -> throw ApiError(1001, "参数错误：result")
        }
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status, "message" to if (room.status == 2) "" else "已向对手求和")
    }
    act("board.room_leave") { ctx ->
        val u = ctx.requireUser()
        val room = ctx.room()
        val other = if (u.uid == room.hostUid) room.guestUid else room.hostUid
        when {
            room.status == 1 && ctx.colorOf(room, u.uid) != 0 -> { room.status = 2; room.winnerUid = other }
            room.status == 0 && u.uid == room.hostUid -> ctx.games.rooms.remove(room.id)
            room.status == 0 && u.uid == room.guestUid -> { room.guestUid = 0; room.readyGuest = 0 }
        }
        mapOf("ok" to 1, "room_id" to room.id, "status" to room.status)
    }
}

private fun Ctx.kind(): String = str("kind", "gomoku").let { if (it == "chess") "chess" else "gomoku" }
private fun Ctx.room(): PvpRoom = games.rooms[requireInt("room_id")]?.takeIf { it.kind == kind() } ?: throw ApiError(3001, "房间不存在")
private fun Ctx.roomRow(r: PvpRoom) = mapOf(
    "id" to r.id, "host_uid" to r.hostUid, "host_name" to state.users[r.hostUid]?.username.orEmpty(),
    "guest_uid" to r.guestUid, "guest_name" to state.users[r.guestUid]?.username.orEmpty(), "status" to r.status,
)

/** Gomoku: host 1 (black, first), guest 2. Chess: host 1 (red, first), guest -1 (black). Others 0. */
private fun Ctx.colorOf(r: PvpRoom, uid: Int): Int = when (uid) {
    r.hostUid -> 1
    r.guestUid -> if (r.kind == "chess") -1 else 2
    else -> 0
}

/** Whether [color] has five in a row on a 15×15 gomoku board given as JSON rows. */
private fun fiveInRow(board: String, color: Int): Boolean {
    val rows = runCatching { JsonParser.parseString(board).asJsonArray.map { r -> r.asJsonArray.map { it.asInt } } }.getOrNull() ?: return false
    fun at(r: Int, c: Int) = rows.getOrNull(r)?.getOrNull(c)
    for (r in rows.indices) for (c in rows[r].indices) for ((dr, dc) in listOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)) {
        if ((0 until 5).all { at(r + it * dr, c + it * dc) == color }) return true
    }
    return false
}

// ---- Tetris ----

private fun Acts.tetrisActs() {
    act("game.tetrisshop") { ctx ->
        val u = ctx.requireUser()
        val w = ctx.games.wallets.getOrPut(u.uid) { TetrisWallet() }
        val op = ctx.str("op", "list")
        val itemId = ctx.str("item")
        var message = ""
        when (op) {
            "", "list" -> Unit
            "gamestart" -> {
                if (w.starts.count { it >= ctx.dayStart() } >= TETRIS_DAILY_PLAYS) throw ApiError(2004, "今日游戏次数已用完")
                w.starts += ctx.state.now(); w.open = true; w.startedAt = ctx.state.now()
            }
            "buy" -> {
                val item = ITEMS.find { it.id == itemId } ?: throw ApiError(3001, "道具不存在")
                if (w.coins < item.price) throw ApiError(2003, "金币不足")
                w.coins -= item.price; w.owned.merge(item.id, 1, Int::plus)
                message = "已购买 ${item.name}"
            }
            "useitem" -> {
                val item = ITEMS.find { it.id == itemId } ?: throw ApiError(3001, "道具不存在")
                if (!w.open) throw ApiError(2003, "请先开始游戏")
                if ((w.owned[item.id] ?: 0) <= 0) throw ApiError(2003, "没有可用的 ${item.name}")
                w.owned[item.id] = w.owned.getValue(item.id) - 1
                message = "已使用 ${item.name}"
            }
            else -> throw ApiError(1001, "参数错误：op")
        }
        mapOf(
            "op" to op.ifEmpty { "list" }, "coins" to w.coins, "joined" to 1, "items" to ITEMS.map { it.view(w.owned[it.id] ?: 0) },
            "owned" to w.owned, "catalog_size" to ITEMS.size, "item" to itemId, "message" to message, "count" to (w.owned[itemId] ?: 0),
        )
    }
    act("game.tetrissubmit") { ctx ->
        val u = ctx.requireUser()
        val w = ctx.games.wallets.getOrPut(u.uid) { TetrisWallet() }
        val diff = DIFFS.find { it.id == ctx.int("difficulty", 1) } ?: throw ApiError(1001, "难度无效")
        val score = ctx.int("score"); val lines = ctx.int("lines"); val tetris = ctx.int("tetris")
        val combo = ctx.int("combo"); val speed = ctx.int("speed"); val duration = ctx.int("duration")
        if (!w.open) throw ApiError(2003, "没有进行中的游戏，成绩无效")
        // The most a round can score: every line at the top rate (800 for four) of the last level, the
        // largest chain bonus (50 × chain × level per clear), and two points per row for hard drops (a
        // board height for every piece: 2.5 pieces a line, plus a board of 50 left over).
        val maxLevel = 1 + lines / 10
        val ceiling = maxLevel * (200L * lines + 50L * lines * lines) + 40L * (lines * 10 / 4 + 51)
        if (score < 0 || lines < 0 || tetris * 4 > lines || combo > lines || score > TETRIS_MAXSCORE || score > ceiling)
            throw ApiError(4003, "成绩异常，未被记录")
        w.open = false
        val today = ctx.dayStart()
        if (w.rewardDay != today) { w.rewardDay = today; w.todayReward = 0 }
        val reward = minOf(if (lines >= diff.target) diff.reward + lines / 20 else lines / 10, TETRIS_REWARD_MAX - w.todayReward).coerceAtLeast(0)
        if (reward > 0) { ctx.state.changeCredits(u, "俄罗斯方块", mapOf(CREDIT to reward), "game.tetris"); w.todayReward += reward }
        w.coins += lines
        val prevBest = ctx.games.tetrisScores.filter { it.uid == u.uid && it.diff == diff.id }.maxOfOrNull { it.score } ?: 0
        ctx.games.tetrisScores += TetrisScore(u.uid, diff.id, score, lines, tetris, combo, speed, ctx.state.now())
        val best = maxOf(prevBest, score)
        val rank = 1 + ctx.tetrisBests(diff.id, "score").count { it.second > best }
        mapOf(
            "diff" to diff.id, "phase" to ctx.str("phase", "final"), "goal" to diff.target, "reward" to reward, "reward_max" to TETRIS_REWARD_MAX,
            "message" to if (reward > 0) "获得 $reward 金币" else "本局没有奖励", "credit" to "金币", "coins" to w.coins, "best" to best, "rank" to rank,
            "is_best" to if (score > prevBest) 1 else 0, "wins" to ctx.games.tetrisScores.count { it.uid == u.uid && it.lines >= DIFFS.first { d -> d.id == it.diff }.target },
            "today_reward" to w.todayReward, "total" to ctx.games.tetrisScores.count { it.uid == u.uid }, "score" to score, "level" to maxLevel,
        )
    }
    act("game.tetrisrank") { ctx ->
        val uid = ctx.user?.uid ?: 0
        val diff = ctx.int("diff", 1)
        val metric = ctx.str("metric", "score").let { m -> if (METRICS.any { it["key"] == m }) m else "score" }
        val bests = ctx.tetrisBests(diff, metric)
        val mine = bests.indexOfFirst { it.first == uid }
        mapOf(
            "diff" to diff, "metric" to metric, "total" to bests.size, "myval" to bests.getOrNull(mine)?.second.let { it ?: 0 }, "myrank" to mine + 1,
            "title" to "${DIFFS.find { it.id == diff }?.name.orEmpty()} · ${METRICS.first { it["key"] == metric }["name"]}榜",
            "list" to bests.take(10).mapIndexed { i, (u, v) -> mapOf("rank" to i + 1, "uid" to u, "username" to ctx.state.users[u]?.username.orEmpty(), "val" to v, "me" to if (u == uid) 1 else 0) },
        )
    }
}

/** Each user's best value of [metric] on [diff], best first. */
private fun Ctx.tetrisBests(diff: Int, metric: String): List<Pair<Int, Int>> =
    games.tetrisScores.filter { it.diff == diff }.groupBy { it.uid }
        .map { (uid, list) -> uid to list.maxOf { when (metric) { "lines" -> it.lines; "combo" -> it.combo; else -> it.score } } }
        .sortedByDescending { it.second }

// ---- link-match ----

private fun Acts.llkActs() {
    act("game.llksubmit") { ctx ->
        val u = ctx.requireUser()
        val mode = MODES.find { it.key == ctx.str("mode") } ?: throw ApiError(1001, "模式无效")
        val score = ctx.int("score"); val pairs = ctx.int("pairs"); val used = ctx.int("usetime")
        val win = pairs == mode.pairs
        // Each pair at most perpair plus a chain bonus of half of it per earlier pair, plus the time bonus.
        val ceiling = pairs * LLK_PERPAIR + LLK_PERPAIR / 2 * pairs * (pairs - 1) / 2 + (if (win) (mode.time + 30) * LLK_TIMEBONUS else 0)
        if (pairs < 0 || pairs > mode.pairs || used < 0 || score < 0 || score > ceiling) throw ApiError(4003, "成绩异常，未被记录")
        val best = ctx.games.llkScores.filter { it.uid == u.uid && it.mode == mode.key }.maxOfOrNull { it.score } ?: 0
        ctx.games.llkScores += LlkScore(u.uid, mode.key, score, pairs, if (win) 1 else 0, used, ctx.state.now())
        val rewardedToday = ctx.games.llkRewards.count { it.first == u.uid && it.second >= ctx.dayStart() }
        val reward = if (win && rewardedToday < LLK_DAILY) mode.credit else 0
        if (reward > 0) { ctx.state.changeCredits(u, "连连看", mapOf(CREDIT to reward), "game.llk"); ctx.games.llkRewards += u.uid to ctx.state.now() }
        val mine = ctx.llkMine(u.uid)
        mapOf(
            "mode" to mode.key, "win" to if (win) 1 else 0, "score" to score, "pairs" to pairs, "usetime" to used,
            "message" to if (win) "通关成功" else "未能全部消除",
            "reward" to reward, "reward_message" to when { reward > 0 -> "获得 $reward 金币"; win -> "今日奖励次数已用完"; else -> "" },
            "best" to maxOf(best, score), "exp" to mine["exp"]!!, "exp_gain" to pairs, "levelup" to 0, "level" to mine["level"]!!,
            "level_title" to mine["level_title"]!!, "progress" to mine["progress"]!!,
        )
    }
    act("game.llkrank") { ctx ->
        val uid = ctx.user?.uid ?: 0
        val wanted = ctx.str("mode", "all")
        mapOf(
            "mode" to wanted,
            "boards" to MODES.filter { wanted == "all" || it.key == wanted }.map { m ->
                val bests = ctx.games.llkScores.filter { it.mode == m.key }.groupBy { it.uid }.map { (_, l) -> l.maxBy { it.score } }.sortedByDescending { it.score }
                mapOf("mode" to m.key, "name" to m.name, "total" to bests.size, "mybest" to (bests.find { it.uid == uid }?.score ?: 0),
                    "list" to bests.take(10).mapIndexed { i, s -> mapOf("rank" to i + 1, "uid" to s.uid, "username" to ctx.state.users[s.uid]?.username.orEmpty(),
                        "score" to s.score, "pairs" to s.pairs, "win" to s.win, "usetime" to s.useTime, "me" to if (s.uid == uid) 1 else 0) })
            },
            "mine" to if (uid == 0) null else ctx.llkMine(uid),
        )
    }
}

private fun Ctx.llkMine(uid: Int): Map<String, Any> {
    val list = games.llkScores.filter { it.uid == uid }
    val exp = list.sumOf { it.pairs }
    val level = 1 + exp / 100
    return mapOf("games" to list.size, "wins" to list.count { it.win == 1 }, "bestscore" to (list.maxOfOrNull { it.score } ?: 0),
        "exp" to exp, "level" to level, "level_title" to "连连看 Lv.$level", "next_exp" to level * 100, "need" to level * 100 - exp,
        "progress" to exp % 100, "maxed" to 0)
}

// ---- web game tickets ----

private fun Acts.ticketActs() {
    for ((act, path) in listOf("game.fruit_ticket" to "fruit", "game.pvz_ticket" to "pvz", "game.llk_ticket" to "llk", "game.yyy_ticket" to "yyy")) {
        act(act) { ctx ->
            ctx.requireUser()
            mapOf("entry_url" to ctx.url("games/$path/index.html?ticket=${randomString(24)}"), "expires_in" to 300)
        }
    }
}

// ---- MU ----

private fun Acts.muActs() {
    act("mu.status") { ctx ->
        val u = ctx.user
        val accounts = if (u == null) emptyList() else ctx.games.muAccounts.values.filter { it.uid == u.uid }
        mapOf(
            "plugin_name" to "MU 游戏账号", "plugin_id" to "mu", "pc_url" to ctx.url("plugin.php?id=mu"), "servers" to MU_SERVERS,
            "accounts" to accounts.map { ctx.muAccountView(it) },
            "options" to if (u == null) emptyList() else MU_SERVERS.flatMap { s -> MU_OPTIONS.map { (field, title, rate) ->
                mapOf("serv" to s["id"], "serv_name" to s["name"], "eid" to 2, "credit_title" to "金币", "credit_unit" to "枚",
                    "field" to field, "field_title" to title, "rate" to rate, "balance" to ctx.state.credit(u, CREDIT)) } },
            "records" to ctx.games.muRecords.filter { it.uid == u?.uid }.reversed().map { r ->
                mapOf("id" to r.id, "serv_name" to ctx.servName(r.account.serv), "gm_id" to r.account.gmId, "credit_title" to "金币",
                    "credit" to r.credit, "field_title" to MU_OPTIONS.first { it.first == r.field }.second, "num" to r.num, "dateline" to r.dateline) },
            "allow_unbind" to 1, "need_userpwd" to 1, "logged_in" to if (u == null) 0 else 1,
            "login_uid" to (u?.uid ?: 0), "login_username" to u?.username.orEmpty(), "bound_by_uid" to 0, "bound_by_author" to 0,
        )
    }
    act("mu.bind") { ctx ->
        val u = ctx.requireUser()
        val serv = ctx.requireStr("serv")
        if (MU_SERVERS.none { it["id"] == serv }) throw ApiError(1001, "服务器不存在")
        val gmId = ctx.requireStr("game_id")
        if (ctx.requireStr("game_pwd") != ctx.games.muPasswords[serv]) throw ApiError(2002, "游戏账号或密码错误")
        if (ctx.games.muAccounts.values.any { it.serv == serv && it.gmId.equals(gmId, true) }) throw ApiError(2003, "该游戏账号已被绑定")
        val a = MuAccountRec(ctx.state.nextId("mu"), u.uid, serv, gmId, "", ctx.state.now())
        ctx.games.muAccounts[a.id] = a
        mapOf("id" to a.id, "bound" to true, "gm_id" to gmId, "serv_name" to ctx.servName(serv))
    }
    act("mu.unbind") { ctx ->
        val a = ctx.muAccount()
        ctx.games.muAccounts.remove(a.id)
        mapOf("unbound" to true, "id" to a.id)
    }
    act("mu.vshow") { ctx ->
        val a = ctx.muAccount()
        val on = ctx.int("on", 1) == 1
        // Only one account shows on the member card.
        if (on) ctx.games.muAccounts.values.filter { it.uid == a.uid }.forEach { it.vshow = 0 }
        a.vshow = if (on) 1 else 0
        mapOf("id" to a.id, "vshow" to a.vshow)
    }
    act("mu.character") { ctx ->
        val a = ctx.muAccount()
        // The character sheet is not read from any game server: its level, points and extra
        // figures come from this hash of the game id, masked to 0–65535, together with fixed stats
        // and map. The same game id therefore always gets the same character. The account always
        // shows as offline, and its connect and disconnect times are the bind time.
        val seed = a.gmId.hashCode() and 0xffff
        mapOf(
            "id" to a.id, "gm_id" to a.gmId, "serv_name" to ctx.servName(a.serv), "game_idc" to a.gmId.uppercase(),
            "money" to a.money, "jf" to a.jf, "gbld" to seed % 50, "yb" to a.yb, "online" to 0,
            "connect_time" to a.dateline, "disconnect_time" to a.dateline, "bind_time" to a.dateline,
            "characters" to listOf(
                mapOf("name" to "${a.gmId}剑士", "class" to 16, "class_name" to "剑士", "clevel" to 200 + seed % 200, "mlevel" to seed % 50,
                    "points" to seed % 300, "strength" to 800, "dexterity" to 400, "vitality" to 500, "energy" to 100, "leadership" to 0,
                    "money" to a.money, "map_name" to "勇者大陆", "map_x" to 130, "map_y" to 125, "guild" to "", "ctl_code" to 0),
            ),
            "pc_url" to ctx.url("plugin.php?id=mu"),
        )
    }
    act("mu.convert") { ctx ->
        val u = ctx.requireUser()
        val a = ctx.muAccount()
        val (field, title, rate) = MU_OPTIONS.find { it.first == ctx.requireStr("field") } ?: throw ApiError(1001, "兑换项目不存在")
        if (ctx.int("eid") != 2) throw ApiError(1001, "积分类型不支持兑换")
        val amount = ctx.requireInt("amount")
        if (amount <= 0) throw ApiError(1001, "兑换数量须大于 0")
        if (!ctx.state.checkPassword(u, ctx.str("userpwd"))) throw ApiError(2002, "论坛密码错误")
        val num = (amount * rate).roundToInt()
        if (num <= 0) throw ApiError(1001, "兑换数量太少")
        ctx.state.changeCredits(u, "兑换 MU $title", mapOf(CREDIT to -amount), "mu.convert")
        if (field == "jf") a.jf += num else a.yb += num
        ctx.games.muRecords += MuRecordRec(ctx.state.nextId("mu_record"), u.uid, a, amount, field, num, ctx.state.now())
        mapOf("converted" to true, "num" to num, "credit" to amount, "balance" to ctx.state.credit(u, CREDIT), "field_title" to title)
    }
}

private fun Ctx.servName(serv: String): String = MU_SERVERS.find { it["id"] == serv }?.get("name").orEmpty()
private fun Ctx.muAccountView(a: MuAccountRec) = mapOf("id" to a.id, "serv" to a.serv, "serv_name" to servName(a.serv), "gm_id" to a.gmId, "vshow" to a.vshow, "dateline" to a.dateline)
private fun Ctx.muAccount(): MuAccountRec {
    val u = requireUser()
    return games.muAccounts[requireInt("id")]?.takeIf { it.uid == u.uid } ?: throw ApiError(3001, "游戏账号不存在")
}
