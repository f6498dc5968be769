/*
 * The games hub and the board games against the stub server: the hub's eight cards and a game the
 * config turns off; gomoku and Chinese chess against the AI (the paid start, moves answered by the
 * engine, undo, hint, sound, resign and the result's points, the records); the board rank; a PvP
 * gomoku room of two users. Then the rules: a finish with a bad token, the daily play limit, a
 * move out of turn and a claimed win that the board does not show.
 */
package com.galsavan.forum.ui.games

import android.content.DialogInterface
import android.content.Intent
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.game.BoardCodec
import com.galsavan.forum.ui.game.BoardPvpActivity
import com.galsavan.forum.ui.game.BoardRankActivity
import com.galsavan.forum.ui.game.BoardRoomActivity
import com.galsavan.forum.ui.game.ChessActivity
import com.galsavan.forum.ui.game.ChessBoardView
import com.galsavan.forum.ui.game.ChineseChessEngine
import com.galsavan.forum.ui.game.GamePrefs
import com.galsavan.forum.ui.game.GameSound
import com.galsavan.forum.ui.game.GamesActivity
import com.galsavan.forum.ui.game.GomokuActivity
import com.galsavan.forum.ui.game.GomokuBoardView
import com.galsavan.forum.ui.game.GomokuEngine
import com.galsavan.forum.ui.game.LlkActivity
import com.galsavan.forum.data.ForumRepository
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test under Robolectric on GameTestBase, so every test here starts with xiaoming signed
 * in against the stub server and can reach it as a second user through tokenOf and call.
 */
@RunWith(RobolectricTestRunner::class)
class BoardGamesTest : GameTestBase() {
    /**
     * A getter, so each use of repo builds a new ForumRepository rather than sharing one across
     * calls.
     */
    private val repo get() = ForumRepository()

    /**
     * GamesActivity.cached is read through the class, so a value stored by an earlier launch would
     * still be there; clearing it makes each hub load its list afresh, after the config a test has
     * set.
     */
    @Before fun clearHubCache() { GamesActivity.cached = null }


    @Test
    fun hubShowsTheEightGamesAndSaysWhenOneIsOff() {
        // Setting tetris_open to 0 in the games config is what turns the first card off; clicking
        // that card must then show the notice and start nothing.
        server.state.config.add("games", JsonObject().apply { addProperty("tetris_open", 0) })
        val hub = launch(GamesActivity::class.java)
        TestForum.waitUntil { screenHas(hub, "摇一摇") }
        listOf("俄罗斯方块", "连连看", "五子棋", "中国象棋", "水果忍者", "植物大战僵尸", "网页连连看", "摇一摇")
            .forEach { assertTrue(it, it in texts(hub)) }
        // Each card has one "开始游戏" button, so the list holds eight in card order: index 0 is the
        // Tetris card switched off above and index 1 is link-match.
        val plays = views(hub.window.decorView).filter { (it as? android.widget.TextView)?.text == "开始游戏" }
        assertEquals(8, plays.size)
        plays[0].performClick(); idle()
        assertTrue(screenHas(hub, "该游戏暂未开放"))
        // nextStartedActivity takes the started intent off the queue, so null here means the off
        // card launched nothing.
        assertEquals(null, shadowOf(hub).nextStartedActivity)
        plays[1].performClick(); idle()
        assertEquals(LlkActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun gomokuAgainstTheAiFromStartToResign() {
        val a = launch(GomokuActivity::class.java)
        // "今日剩余 10/10" appears only once the day's play info has come back, so the start is not
        // tapped before the screen knows the limit.
        TestForum.waitUntil { screenHas(a, "今日剩余 10/10") }
        val before = coins()
        // The start asks for confirmation and names its 5-point cost; answer() presses the
        // positive button to pay.
        tap(a, "开局")
        assertTrue(dialogText().contains("本局消耗 5 积分"))
        answer()
        val board = find<GomokuBoardView>(a)
        // "轮到你落子" shows before the start too: the board taking moves tells that the answer came
        TestForum.waitUntil { board.interactive && coins() == before - 5 }
        // Counts every non-empty cell, so one move of the player plus the AI's reply gives 2.
        fun stones() = board.board.sumOf { row -> row.count { it != 0 } }
        board.onCell!!(7, 7)
        TestForum.waitUntil { stones() == 2 && board.interactive }
        // Undo takes back the player's stone and the AI's reply together, leaving 0; tap already
        // idles the looper, so no wait is needed.
        tap(a, "悔棋")
        assertEquals(0, stones())
        board.onCell!!(7, 7)
        TestForum.waitUntil { stones() == 2 && board.interactive }
        tap(a, "提示")
        assertNotNull(board.hintCell)
        // The sound button flips GameSound.enabled and saves the choice in GamePrefs.boardSound;
        // the second tap turns it back on.
        tap(a, "音效")
        assertFalse(GameSound.enabled)
        assertFalse(GamePrefs.boardSound(a))
        tap(a, "音效")
        assertTrue(GameSound.enabled)
        tap(a, "认输")
        answer()
        // runCatching turns the failed cast or missing dialog before the result shows into false,
        // so the wait keeps polling.
        TestForum.waitUntil { runCatching { dialogText().contains("积分 -5") }.getOrDefault(false) }
        // 10 coins in all: 5 paid at the start plus the 5 lost by resigning.
        assertEquals(before - 10, coins())
        answer()
        TestForum.waitUntil { screenHas(a, "轮到你落子") }   // the info reloaded after the result
        tap(a, "战绩")
        assertTrue(dialogText().contains("负 · 人机"))
        assertTrue(dialogText().contains("-5 分"))
    }

    @Test
    fun chessAgainstTheAiAnswersAMove() {
        val a = launch(ChessActivity::class.java)
        TestForum.waitUntil { screenHas(a, "今日剩余 10/10") }
        tap(a, "开局"); answer()
        val board = find<ChessBoardView>(a)
        TestForum.waitUntil { board.interactive }
        // Selecting the cannon fills legalTargets; (7,4) is listed because row 7 is empty between
        // the two cannons in the opening layout.
        board.onCell!!(7, 1)              // the red cannon …
        assertTrue((7 to 4) in board.legalTargets)
        board.onCell!!(7, 4)              // … to the centre
        TestForum.waitUntil { board.interactive }
        assertEquals(ChineseChessEngine.C, board.board[7][4])
        // Black pieces are stored as negative values, so a negative target cell shows that the
        // last move was the AI's.
        val reply = board.lastMove!!        // the AI's answer moved a black piece
        assertTrue(board.board[reply.tr][reply.tc] < 0)
    }

    @Test
    fun boardRankListsPlayersByWins() {
        // Seeds one won gomoku round straight through the repository, so the rank has one player
        // with 1 win of 1 game.
        runBlocking {
            val t = repo.boardStart("gomoku").token
            repo.boardFinish("gomoku", "win", t)
        }
        val a = launch(BoardRankActivity::class.java, started { BoardRankActivity.open(it, "gomoku") })
        TestForum.waitUntil { screenHas(a, "1 胜 / 1 局") }
        assertTrue("xiaoming" in texts(a))
        assertTrue(screenHas(a, "胜 1 · 共 1 局"))
    }

    @Test
    fun pvpRoomOfTwoUsers() {
        val lobby = launch(BoardRoomActivity::class.java, started { BoardRoomActivity.open(it, "gomoku") })
        TestForum.waitUntil { screenHas(lobby, "暂无房间") }
        tap(lobby, "创建房间")
        var open: Intent? = null
        TestForum.waitUntil { shadowOf(lobby).nextStartedActivity?.also { open = it } != null }
        // The PvP screen's intent carries the new room's id under zt_board_room; lihua uses it to
        // join and get ready before xiaoming does.
        val room = open!!.getIntExtra("zt_board_room", 0)
        val lihua = tokenOf("lihua")
        assertEquals(1, call(lihua, "board.room_join", "kind" to "gomoku", "room_id" to room)["data"].asJsonObject["ok"].asInt)
        call(lihua, "board.room_ready", "kind" to "gomoku", "room_id" to room, "ready" to 1)
        val pvp = launch(BoardPvpActivity::class.java, open)
        TestForum.waitUntil { screenHas(pvp, "等待对手") }
        tap(pvp, "准备")
        // With both ready the game starts and the room's creator moves first.
        TestForum.waitUntil { screenHas(pvp, "轮到你走") }
        find<GomokuBoardView>(pvp).onCell!!(7, 7)
        // Polls the room as lihua; current turns to 2 once xiaoming's stone, encoded as "1" in the
        // board string, has been stored.
        fun state() = call(lihua, "board.room_state", "kind" to "gomoku", "room_id" to room)["data"].asJsonObject
        TestForum.waitUntil { state()["current"].asInt == 2 }
        assertTrue(state()["board"].asString.contains("1"))
        TestForum.waitUntil { screenHas(pvp, "等待对手走子") }
        // lihua offers a draw, xiaoming resigns instead
        tap(pvp, "求和 / 认输")
        // The negative button of the draw-or-resign dialog is the one taken; the room must then
        // close with status 2.
        answer(DialogInterface.BUTTON_NEGATIVE)
        TestForum.waitUntil { state()["status"].asInt == 2 }
        // my_uid in lihua's state is lihua, so the winner is the player who did not resign.
        assertEquals(state()["my_uid"].asInt, state()["winner_uid"].asInt)
    }

    @Test
    fun aFinishWithABadTokenIsRefusedAndATokenServesOnce() = runBlocking {
        val start = repo.boardStart("chess")
        assertEquals(1, start.ok)
        // A wrong token is named in the error; the chess token also fails for gomoku, and a
        // correct token finishes only once.
        assertEquals("token", repo.boardFinish("chess", "win", "not-the-token").error)
        assertEquals(0, repo.boardFinish("gomoku", "win", start.token).ok)   // another game's round
        assertEquals(1, repo.boardFinish("chess", "win", start.token).ok)
        assertEquals(0, repo.boardFinish("chess", "win", start.token).ok)
    }

    @Test
    fun theDailyPlayLimitStopsTheEleventhStart() = runBlocking {
        // Ten starts are allowed a day; the eleventh gomoku start fails with "limit" while chess
        // still starts.
        repeat(10) { assertEquals(1, repo.boardStart("gomoku").ok) }
        val r = repo.boardStart("gomoku")
        assertEquals(0, r.ok)
        assertEquals("limit", r.error)
        assertEquals(1, repo.boardStart("chess").ok)   // each game counts its own
    }

    @Test
    fun pvpMovesOutOfTurnAndUnfoundedWinsAreRefused() {
        val host = tokenOf("xiaoming"); val guest = tokenOf("lihua")
        // Adds kind=gomoku to every call and returns only the reply's data object.
        fun data(t: String, act: String, vararg b: Pair<String, Any>) = call(t, act, "kind" to "gomoku", *b)["data"].asJsonObject
        val room = data(host, "board.room_create", "board" to BoardCodec.gomokuInitial())["room_id"].asInt
        data(guest, "board.room_join", "room_id" to room)
        data(host, "board.room_ready", "room_id" to room, "ready" to 1)
        data(guest, "board.room_ready", "room_id" to room, "ready" to 1)
        val b = GomokuEngine.createBoard()
        b[7][7] = 2
        // The guest's stone (2) is refused because the creator (1) moves first; then the host's
        // second move in a row is refused as well.
        assertEquals(0, data(guest, "board.room_move", "room_id" to room, "board" to BoardCodec.gomokuToJson(b), "status" to 1)["ok"].asInt)
        b[7][7] = 1
        assertEquals(1, data(host, "board.room_move", "room_id" to room, "board" to BoardCodec.gomokuToJson(b), "status" to 1)["ok"].asInt)
        assertEquals(0, data(host, "board.room_move", "room_id" to room, "board" to BoardCodec.gomokuToJson(b), "status" to 1)["ok"].asInt)
        // the guest claims a win with one stone
        b[0][0] = 2
        // A win claimed with one stone is refused; with five guest stones in row 0 the same claim
        // is accepted and lihua is recorded as winner.
        assertEquals(0, data(guest, "board.room_move", "room_id" to room, "board" to BoardCodec.gomokuToJson(b), "status" to 2, "result" to "win")["ok"].asInt)
        for (c in 0..4) b[0][c] = 2
        assertEquals(1, data(guest, "board.room_move", "room_id" to room, "board" to BoardCodec.gomokuToJson(b), "status" to 2, "result" to "win")["ok"].asInt)
        val s = data(host, "board.room_state", "room_id" to room)
        assertEquals(2, s["status"].asInt)
        assertEquals(server.state.userByName("lihua")!!.uid, s["winner_uid"].asInt)
    }
}
