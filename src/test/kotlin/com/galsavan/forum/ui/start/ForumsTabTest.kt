/*
 * The forums tab: forum.list as category headers and forum rows (only the forums the caller may
 * see), and a forum row opens that forum's thread list.
 */
package com.galsavan.forum.ui.start

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.thread.ThreadListActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Both tests run as a guest against the stub server and reach the forums tab by tapping its tab
 * view.
 */
@RunWith(RobolectricTestRunner::class)
class ForumsTabTest : StartTestBase() {

    @Test
    fun forumsAreListedByCategoryAndOpenTheirThreadList() {
        val main = launchMain()
        click(main.requireViewById(R.id.tab_forums))
        val rv = main.requireViewById<RecyclerView>(R.id.rv_forums)
        // Builds the expected list from the stub server: per category, the forums a guest (null
        // user) may view, with categories left empty dropped.
        val visible = server.state.categories.map { c -> c.name to c.forums.filter { server.state.canView(it, null) } }
            .filter { it.second.isNotEmpty() }
        // The list fills only after forum.list answers, so the test waits for the first items.
        TestForum.waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Each kept category gives one header row and one row per forum; for example, two
        // categories with 3 and 2 visible forums make 2 + 5 = 7 items.
        assertEquals(visible.size + visible.sumOf { it.second.size }, rv.adapter!!.itemCount)
        // Runs the main looper for 100 ms so the RecyclerView lays out its rows; before that,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Position 0 is the first category's header.
        assertEquals(visible[0].first, rv.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<TextView>(R.id.tv_category_name).text)
        val first = visible[0].second[0]
        // Position 1 is that category's first forum row.
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(first.name, row.requireViewById<TextView>(R.id.tv_name).text)
        click(row)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ThreadListActivity::class.java.name, intent.component!!.className)
        // The forum's fid and its name as the title travel in the extras.
        assertEquals(first.fid, intent.getIntExtra("fid", 0))
        assertEquals(first.name, intent.getStringExtra("title"))
    }

    @Test
    fun aFailedLoadShowsTheEmptyText() {
        // Set before the launch so the tab's load uses it, and with nothing listening on port 9
        // the forum.list call fails.
        ApiClient.baseUrl = "http://127.0.0.1:9/"  // nothing listens there
        val main = launchMain()
        click(main.requireViewById(R.id.tab_forums))
        // Looks up tv_empty within the forums fragment's own view, found by its tag.
        val empty = main.supportFragmentManager.findFragmentByTag(MainActivity.TAG_FORUMS)!!.requireView().requireViewById<View>(R.id.tv_empty)
        TestForum.waitUntil { empty.visibility == View.VISIBLE }
    }
}
