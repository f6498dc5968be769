/*
 * Thread lists: a forum's threads with the order and filter chips and paging, the "source"
 * lists (my favourites, a user's posts), voting from a list card (up, then the same tap again
 * cancels), and a failed refresh that keeps the rows on screen.
 */
package com.galsavan.forum.ui.reading

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.PostRec
import com.galsavan.forum.stub.ThreadRec
import com.galsavan.forum.ui.thread.ThreadListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Threads are added straight into the stub state. Lists are read by binding every row through
 * row(), so off-screen rows count too.
 */
@RunWith(RobolectricTestRunner::class)
class ThreadListTest : ReadingTestBase() {

    /**
     * Each thread gets fresh ids from nextId, author uid 2 and a dateline of now − 1000 + i.
     * Thread i = 25 is therefore the newest (now − 975) and i = 1 the oldest.
     */
    private fun addThreads(fid: Int, n: Int): List<ThreadRec> = (1..n).map { i ->
        ThreadRec().apply {
            tid = server.state.nextId("tid"); this.fid = fid; subject = "测试主题 $i"
            posts += PostRec().apply { pid = server.state.nextId("pid"); authorId = 2; dateline = server.state.now() - 1000 + i; message = "内容 $i" }
        }.also { server.state.threads[it.tid] = it }
    }

    /**
     * Returns every row's subject in adapter order; row() binds each position in turn.
     */
    private fun list(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { row(rv, it).text(R.id.tv_subject) }

    @Test
    fun aForumsThreadsWithOrderFilterAndPaging() {
        // 25 new threads in forum 3. added[3] is 测试主题 4, with a view count no seeded thread should
        // reach; added[7] is 测试主题 8, the only thread the test expects under the digest filter.
        val added = addThreads(3, 25)
        added[3].views = 99999
        added[7].digest = 1
        val total = server.state.threads.values.count { it.fid == 3 }
        val a = launch<ThreadListActivity> { putExtra("fid", 3); putExtra("title", "灌水") }
        val rv = a.v<RecyclerView>(R.id.rv_threads)
        // The first page holds 20 rows, so 25 added threads cannot fit on it.
        TestForum.waitUntil { rv.adapter!!.itemCount == 20 }
        assertEquals("测试主题 25", list(rv).first())
        // A real layout lets scrollBy reach the end of the list, which makes the screen request
        // the next page until every thread in forum 3 is shown.
        rv.layout(0, 0, 1080, 1920)
        rv.scrollBy(0, 100000)
        TestForum.waitUntil { rv.adapter!!.itemCount == total }

        click(a.v(R.id.chip_order_heat))
        // Heat order puts the 99999-view thread first.
        TestForum.waitUntil { list(rv).first() == added[3].subject }
        click(a.v(R.id.chip_filter_digest))
        // The digest filter is expected to leave only added[7].
        TestForum.waitUntil { list(rv) == listOf(added[7].subject) }
    }

    @Test
    fun aFailedRefreshKeepsTheRowsWithoutTheEmptyLabel() {
        val a = launch<ThreadListActivity> { putExtra("fid", 4) }
        val rv = a.v<RecyclerView>(R.id.rv_threads)
        TestForum.waitUntil { rv.adapter!!.itemCount > 0 }
        server.state.forum(4)!!.adminOnly = true   // the forum is closed to guests meanwhile
        click(a.v(R.id.chip_order_heat))
        // The refresh fails after the forum is closed to guests. The wait ends when the spinner
        // stops, then the old rows must still be there and the empty label hidden.
        TestForum.waitUntil { !a.v<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        assertTrue(rv.adapter!!.itemCount > 0)
        assertEquals(View.GONE, a.v<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun myFavouritesAndAUsersPosts() {
        TestForum.login()
        // apply returns the user's own list with thread 4 appended, so favourites stays live and
        // matches the server's data.
        val favourites = server.state.users.getValue(2).favorites.apply { add(4) }
        val fav = launch<ThreadListActivity> { putExtra("source", "favorites") }
        val rv = fav.v<RecyclerView>(R.id.rv_threads)
        TestForum.waitUntil { rv.adapter!!.itemCount == favourites.size }
        // newest favourite first
        assertEquals(favourites.reversed().map { server.state.threads.getValue(it).subject }, list(rv))
        assertEquals(fav.getString(R.string.my_favorites), fav.v<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).title)
        assertEquals(View.GONE, fav.v<View>(R.id.sort_bar).visibility)

        // Collects threads where uid 3 wrote any post after the first; drop(1) skips the opening
        // post. A set is used because order is not checked.
        val replied = server.state.threads.values.filter { t -> t.posts.drop(1).any { it.authorId == 3 } }.map { it.subject }.toSet()
        val posts = launch<ThreadListActivity> { putExtra("source", "user_posts"); putExtra("uid", 3) }
        val rv2 = posts.v<RecyclerView>(R.id.rv_threads)
        TestForum.waitUntil { rv2.adapter!!.itemCount == replied.size }
        assertEquals(replied, list(rv2).toSet())
    }

    @Test
    fun votingFromACardTogglesUpAndCancel() {
        TestForum.login()
        val t = server.state.threads.getValue(4)
        val a = launch<ThreadListActivity> { putExtra("fid", 4) }
        val rv = a.v<RecyclerView>(R.id.rv_threads)
        TestForum.waitUntil { rv.adapter!!.itemCount > 0 }
        val pos = list(rv).indexOf(t.subject)
        click(row(rv, pos).v(R.id.btn_vote_up))
        // After the first tap, the row's up count must equal the size of the server's upVotes set.
        TestForum.waitUntil { 2 in t.upVotes && row(rv, pos).text(R.id.tv_up_count) == t.upVotes.size.toString() }
        click(row(rv, pos).v(R.id.btn_vote_up))
        // The same tap again cancels the vote and removes uid 2 from upVotes.
        TestForum.waitUntil { 2 !in t.upVotes }
        click(row(rv, pos).v(R.id.btn_vote_down))
        TestForum.waitUntil { 2 in t.downVotes }
        // A down vote does not leave an up vote behind.
        assertFalse(2 in t.upVotes)
        assertTrue(t.downVotes.size >= 1)
    }
}
