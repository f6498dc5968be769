/*
 * Search: the discover panel's hot keywords (search.hot) and recent searches, a search with
 * its result count whose row opens the thread, and the two-character minimum.
 */
package com.galsavan.forum.ui.reading

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.search.SearchActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.util.SearchHistory
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Search tests run against the stub server without signing in; SearchHistory is stored in the app
 * and seeded directly.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest : ReadingTestBase() {

    @Test
    fun hotKeywordsRecentSearchesAndAResultThatOpensItsThread() {
        // One history entry is seeded before launch, so the history group should show exactly one
        // chip.
        SearchHistory.add(app, "签到")
        val a = launch<SearchActivity>()
        val hot = a.v<LinearLayout>(R.id.hot_list)
        // The hot list shows at most ten keywords. With 14 keywords in searchCounts it waits for
        // 10 rows; with 6 it waits for 6.
        TestForum.waitUntil { hot.childCount == minOf(10, server.state.searchCounts.size) }
        // The keyword with the highest count should be in the first row; byText searches that
        // row's visible subtree.
        val top = server.state.searchCounts.maxBy { it.value }.key
        assertTrue(hot.getChildAt(0).byText(top) != null)
        assertEquals(1, a.v<ChipGroup>(R.id.chip_history).childCount)

        a.v<EditText>(R.id.et_keyword).setText("RecyclerView")
        click(a.v(R.id.btn_search))
        val rv = a.v<RecyclerView>(R.id.rv_results)
        // The expected hits are computed the same way the stub matches: the keyword appears in the
        // subject or in the first post's message.
        val found = server.state.threads.values.filter { "RecyclerView" in it.subject || "RecyclerView" in it.first.message }
        TestForum.waitUntil { rv.adapter!!.itemCount == found.size }
        assertEquals(a.getString(R.string.search_result_count, found.size), a.v<android.widget.TextView>(R.id.tv_result_count).text)
        assertEquals(View.GONE, a.v<View>(R.id.discover_panel).visibility)
        // The new search is put before the seeded one, so history is newest first.
        assertEquals(listOf("RecyclerView", "签到"), SearchHistory.all(app))
        // Scans result rows for thread 4's subject and clicks that row. row() lays the list out
        // tall on each call, so every position has a bound holder.
        click(row(rv, (0 until found.size).first { row(rv, it).text(R.id.tv_subject) == server.state.threads.getValue(4).subject }))
        val intent = lastStarted(a)!!
        assertEquals(ThreadDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("tid", 0))
    }

    @Test
    fun aOneCharacterKeywordIsNotSearched() {
        val a = launch<SearchActivity>()
        // toMap takes a copy of the counts now, so a change made by the search would show up in
        // the comparison below.
        val counts = server.state.searchCounts.toMap()
        a.v<EditText>(R.id.et_keyword).setText("安")
        click(a.v(R.id.btn_search))
        // A one-character keyword is rejected on the client: the minimum-length message appears,
        // the server's counts stay unchanged and the discover panel remains visible.
        assertTrue(a.shows(a.getString(R.string.search_min_length)))
        assertEquals(counts, server.state.searchCounts.toMap())
        assertEquals(View.VISIBLE, a.v<View>(R.id.discover_panel).visibility)
    }
}
