/*
 * MediaRouter sends images to the image viewer, forum thread links to the thread,
 * audio to MediaViewerActivity and other web links to WebViewActivity, which copies the web
 * session's cookies (user.info) when asked; LotteryActivity lists lottery.list and a row opens
 * its thread.
 */
package com.galsavan.forum.ui.reading

import android.webkit.CookieManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.lottery.LotteryActivity
import com.galsavan.forum.ui.media.MediaRouter
import com.galsavan.forum.ui.media.MediaViewerActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaAndLotteryTest : ReadingTestBase() {

    @Test
    fun aWebPageGetsTheSessionCookiesForTheServer() {
        TestForum.login()
        launch<WebViewActivity> { putExtra(WebViewActivity.EXTRA_URL, "${server.baseUrl}novel.html"); putExtra(WebViewActivity.EXTRA_SYNC_SESSION, true) }
        TestForum.waitUntil { CookieManager.getInstance().getCookie(server.baseUrl).orEmpty().contains("auth=") }
        assertTrue(CookieManager.getInstance().getCookie(server.baseUrl).contains("saltkey="))
    }

    @Test
    fun theLotteryListOpensAThread() {
        val a = launch<LotteryActivity>()
        val rv = a.v<RecyclerView>(R.id.rv_lottery)
        TestForum.waitUntil { rv.adapter!!.itemCount == 1 }
        val t = server.state.threads.getValue(6)
        assertEquals(t.subject, row(rv, 0).text(R.id.tv_subject))
        assertEquals(a.getString(R.string.lottery_total_format, 1), a.v<android.widget.TextView>(R.id.tv_total).text)
        click(row(rv, 0).v(R.id.btn_open))
        assertEquals(6, lastStarted(a)!!.getIntExtra("tid", 0))
    }
}
