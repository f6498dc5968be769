/*
 * Tetris, link-match and the web games against the stub server: a Tetris round started, an item
 * used, the round played out and submitted, the wallet refreshed, then its rank and the item shop;
 * a link-match level cleared by pairing tiles after extra time, submitted, the campaign moved on and the rank shown,
 * and its restart tapped after the config failed to load;
 * a web game's ticket opened in its host. Then the rules: line clears and scoring, a link of more
 * than two turns, and a submit whose score the server refuses.
 */
package com.galsavan.forum.ui.games

import android.content.Intent
import android.webkit.WebView
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.game.FruitNinjaActivity
import com.galsavan.forum.ui.game.GamePrefs
import com.galsavan.forum.ui.game.GameRankActivity
import com.galsavan.forum.ui.game.GamesActivity
import com.galsavan.forum.ui.game.LlkActivity
import com.galsavan.forum.ui.game.LlkGame
import com.galsavan.forum.ui.game.TetrisActivity
import com.galsavan.forum.ui.game.TetrisGame
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArcadeGamesTest : GameTestBase() {
    private val repo get() = ForumRepository()

    private fun owned(item: String) = runBlocking { repo.gameTetrisshop() }.owned?.get(item) ?: 0

    @Test
    fun tetrisRoundWithAnItemIsSubmitted() {
        runBlocking { repo.gameTetrisshop("buy", "clearrow") }
        val a = launch(TetrisActivity::class.java)
        TestForum.waitUntil { screenHas(a, "清行器") && "简单" in texts(a) }
        tap(a, "开始")
        TestForum.waitUntil { a.game != null }
        tap(a, "使用")
        TestForum.waitUntil { !screenHas(a, "持有 1") }    // used up, and its effect applied
        assertEquals(0, owned("clearrow"))
        val g = a.game!!
        var guard = 0
        while (!g.over && guard++ < 300) a.control("drop")
        assertTrue(g.over)
        TestForum.waitUntil { runCatching { dialogText().contains("游戏结束") }.getOrDefault(false) }
        assertTrue(dialogText().contains("得分 ${g.score}"))
        val rank = runBlocking { repo.gameTetrisrank(1, "score") }
        assertEquals(g.score, rank.myValue)
        TestForum.waitUntil { screenHas(a, "金币 ${70 + g.lines}") }
    }

    @Test
    fun tetrisRankAndItemShop() {
        runBlocking {
            repo.gameTetrisshop("gamestart")
            repo.gameTetrissubmit("final", 1, 900, 4, 1, 1, 1, 0, 60)
        }
        val rank = launch(GameRankActivity::class.java, started { GameRankActivity.open(it, GamesActivity.KIND_TETRIS) })
        TestForum.waitUntil { screenHas(rank, "简单 · 得分榜") }
        assertTrue("900分" in texts(rank))
        val shop = launch(GameRankActivity::class.java, started { GameRankActivity.open(it, GamesActivity.KIND_SHOP) })
        TestForum.waitUntil { screenHas(shop, "炸弹") }
        views(shop.window.decorView).filter { (it as? android.widget.TextView)?.text == "购买" }[1].performClick()
        TestForum.waitUntil { owned("bomb") == 1 }
        TestForum.waitUntil { screenHas(shop, "金币 44") }   // 100 + 4 lines − 60
    }

    @Test
    fun llkLevelClearedAndSubmitted() {
        GamePrefs.setLlkLevel(app, 1)
        val before = coins()
        val a = launch(LlkActivity::class.java)
        TestForum.waitUntil { a.game != null }
        val g = a.game!!
        tap(a, "加时")
        while (g.left > 0) {
            val (p, q) = g.hint() ?: error("no pair left to link")
            a.tap(p.first, p.second); a.tap(q.first, q.second)
        }
        TestForum.waitUntil { runCatching { dialogText().contains("过关！") }.getOrDefault(false) }
        assertEquals(2, GamePrefs.llkLevel(app))
        assertEquals(before + 3, coins())
        val rank = launch(GameRankActivity::class.java, started { GameRankActivity.open(it, GamesActivity.KIND_LLK) })
        TestForum.waitUntil { screenHas(rank, "入门 · 1") }
        assertTrue("xiaoming" in texts(rank))
    }

    @Test
    fun llkRestartAfterItsConfigFailedToLoadStartsNothing() {
        ApiClient.baseUrl = server.baseUrl + "gone/"   // every call is answered 404
        val a = launch(LlkActivity::class.java)
        TestForum.waitUntil { screenHas(a, "游戏配置加载失败") }
        tap(a, "重新开始")
        assertNull(a.game)
    }

    @Test
    fun webGameTicketOpensInItsHost() {
        GamesActivity.cached = null
        val hub = launch(GamesActivity::class.java)
        TestForum.waitUntil { screenHas(hub, "水果忍者") }
        views(hub.window.decorView).filter { (it as? android.widget.TextView)?.text == "开始游戏" }[4].performClick()
        var open: Intent? = null
        TestForum.waitUntil { shadowOf(hub).nextStartedActivity?.also { open = it } != null }
        assertEquals(FruitNinjaActivity::class.java.name, open!!.component!!.className)
        val game = launch(FruitNinjaActivity::class.java, open)
        assertFalse(game.isFinishing)
        val url = shadowOf(find<WebView>(game)).lastLoadedUrl
        assertTrue(url, url.startsWith("${server.baseUrl}games/fruit/"))
        assertEquals("水果忍者", game.title)
    }

    /** Every random piece is an I (nextInt always 0). */
    private object OnlyI : Random() { override fun nextBits(bitCount: Int) = 0 }

    @Test
    fun fourLinesClearedByOneDropScoreATetris() {
        val g = TetrisGame(OnlyI)
        for (r in 16..19) for (c in 1 until 10) g.board[r][c] = 3
        g.spawn()
        g.rotate()                       // vertical, in column x + 2
        while (g.move(-1)) Unit          // to column 0
        assertEquals(4, g.drop())
        assertEquals(800 + 2 * 16, g.score)
        assertEquals(4, g.lines); assertEquals(1, g.tetrises); assertEquals(40, g.energy)
        assertTrue(g.board.all { row -> row.all { it == 0 } })
        // a second clear in a row adds the chain bonus: 100 + 50 × 1
        for (c in 1 until 10) g.board[19][c] = 3
        g.rotate(); while (g.move(-1)) Unit
        assertEquals(1, g.drop())
        assertEquals(832 + 2 * 16 + 150, g.score)
    }

    @Test
    fun aLinkOfThreeTurnsIsRefused() {
        val g = LlkGame(4, 4, 4)
        for (r in 1..4) for (c in 1..4) g.grid[r][c] = 9
        g.grid[2][1] = 5; g.grid[4][3] = 5               // the pair
        g.grid[2][2] = 0; g.grid[3][2] = 0; g.grid[3][3] = 0  // a staircase between them
        assertNull(g.path(2, 1, 4, 3))
        assertNull(g.link(2, 1, 4, 3))
        assertEquals(5, g.grid[2][1])
        g.grid[4][1] = 0; g.grid[4][2] = 0                   // now two turns through the border
        assertNotNull(g.link(2, 1, 4, 3))
        assertEquals(0, g.grid[4][3])
    }

    @Test
    fun aScoreBeyondWhatTheLinesAllowIsRefused() = runBlocking {
        val notStarted = repo.safe { gameTetrissubmit("final", 1, 100, 1, 0, 1, 1, 0, 10) }
        assertTrue(notStarted is ApiResult.Error)
        repo.gameTetrisshop("gamestart")
        val r = repo.safe { gameTetrissubmit("final", 1, 999_999, 2, 0, 1, 1, 0, 30) }
        assertEquals(4003, (r as ApiResult.Error).code)
        assertTrue(repo.safe { gameTetrissubmit("final", 1, 400, 2, 0, 1, 1, 0, 30) } is ApiResult.Success)
    }
}
