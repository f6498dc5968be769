/*
 * The home tab against the stub server: announcement, banners, the forum shortcuts of
 * config.home_forums, the newest threads with paging, and where a banner, a shortcut and the quick
 * entries lead (shop, games and MU ask a guest to log in first; the lottery does not).
 */
package com.galsavan.forum.ui.start

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.game.GamesActivity
import com.galsavan.forum.ui.lottery.LotteryActivity
import com.galsavan.forum.ui.settings.MuActivity
import com.galsavan.forum.ui.shop.ShopActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.ui.thread.ThreadListActivity
import com.galsavan.forum.ui.web.WebViewActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tests read the home tab of a freshly launched MainActivity and check what it shows or which
 * screen a tap starts.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest : StartTestBase() {

    /**
     * Launches MainActivity and waits until the newest threads list has rows, which the tests take
     * as the sign that the home calls have come back.
     */
    private fun loadedHome(): MainActivity = launchMain().also { main ->
        TestForum.waitUntil { (main.requireViewById<RecyclerView>(R.id.rv_threads).adapter?.itemCount ?: 0) > 0 }
    }

    /** The screen started last (Robolectric hands started intents back newest first). */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    /** Lays out [rv] at [position] and taps that row. */
    private fun tapRow(rv: RecyclerView, position: Int) {
        // Scrolls first so the row is bound, then lets the main looper run 100 ms for layout; a
        // row that is not laid out has no view holder.
        rv.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click(rv.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun homeShowsAnnouncementBannersShortcutsAndNewestThreads() {
        val main = loadedHome()
        // The announcement starts with the seed's text.
        assertTrue(main.requireViewById<TextView>(R.id.tv_announcement).text.startsWith("欢迎来到 Galsavan 论坛"))
        // The seed holds three banners.
        assertEquals(3, main.requireViewById<RecyclerView>(R.id.rv_banners).adapter!!.itemCount)
        val entries = main.requireViewById<RecyclerView>(R.id.rv_forum_entries)
        // Four shortcuts come from config.home_forums, the first being forum 2.
        assertEquals(4, entries.adapter!!.itemCount)
        assertEquals(server.state.forum(2)!!.name, entries.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<TextView>(R.id.tv_name).text)
        // As a guest, the list holds every thread a guest can see.
        assertEquals(server.state.visibleThreads(null).size, main.requireViewById<RecyclerView>(R.id.rv_threads).adapter!!.itemCount)
        // The second shortcut leads to forum 3.
        tapRow(entries, 1)
        val list = main.started()
        assertEquals(ThreadListActivity::class.java.name, list.component!!.className)
        assertEquals(3, list.getIntExtra("fid", 0))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        TestForum.login()
        // Logged in, 15 new threads are posted to forum 2 so that the thread total runs past the
        // first page.
        runBlocking { repeat(15) { ForumRepository().threadCreate(2, "翻页测试 $it", "第 $it 帖的内容") } }
        val total = server.state.visibleThreads(null).size
        val main = loadedHome()
        val threads = main.requireViewById<RecyclerView>(R.id.rv_threads)
        // The first page stops at 20 rows.
        assertEquals(20, threads.adapter!!.itemCount)
        val scroll = main.requireViewById<NestedScrollView>(R.id.nested_scroll)
        // Scrolling the NestedScrollView to the bottom of its child is what asks for the next
        // page.
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight)
        // Waits until the second page has brought the count up to every visible thread.
        TestForum.waitUntil { threads.adapter!!.itemCount == total }
        val footer = main.requireViewById<TextView>(R.id.tv_load_more)
        assertEquals(View.VISIBLE, footer.visibility)
        // With nothing left, the footer stays visible and shows the no-more text.
        assertEquals(main.getString(R.string.no_more), footer.text)
    }

    @Test
    fun bannersOpenAThreadAForumOrAWebPage() {
        val main = loadedHome()
        val banners = main.requireViewById<RecyclerView>(R.id.rv_banners)
        tapRow(banners, 0)
        // Banner 0 opens thread 1.
        main.started().let { assertEquals(ThreadDetailActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("tid", 0)) }
        tapRow(banners, 1)
        // Banner 1 opens forum 4.
        main.started().let { assertEquals(ThreadListActivity::class.java.name, it.component!!.className); assertEquals(4, it.getIntExtra("fid", 0)) }
        // Banner 2 opens a web page with its title.
        tapRow(banners, 2)
        // (its url goes through util/ImgUrls.normalize, whose hidden strings stay empty here)
        main.started().let { assertEquals(WebViewActivity::class.java.name, it.component!!.className); assertEquals("下载最新客户端", it.getStringExtra(WebViewActivity.EXTRA_TITLE)) }
    }

    @Test
    fun quickEntriesOpenTheirScreensAndAskAGuestToLogIn() {
        // First as a guest.
        val guest = loadedHome()
        click(guest.requireViewById(R.id.quick_shop))
        // The shop sends a guest to the login screen.
        assertEquals(LoginActivity::class.java.name, guest.started().component!!.className)
        click(guest.requireViewById(R.id.quick_lottery))
        // The lottery opens straight away, even for a guest.
        assertEquals(LotteryActivity::class.java.name, guest.started().component!!.className)

        // A new MainActivity is launched after login so that its home reads the logged-in state.
        TestForum.login()
        val main = loadedHome()
        mapOf(R.id.quick_shop to ShopActivity::class.java, R.id.quick_games to GamesActivity::class.java, R.id.quick_mu to MuActivity::class.java)
            .forEach { (id, screen) ->
                click(main.requireViewById(id))
                // Logged in, each quick entry starts its own screen.
                assertEquals(screen.name, main.started().component!!.className)
            }
    }
}
