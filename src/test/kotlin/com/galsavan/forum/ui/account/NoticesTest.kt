/*
 * Notices and private messages, through the notices tab, NoticeDetailActivity and
 * PmDetailActivity against the stub server.
 */
package com.galsavan.forum.ui.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Notice
import com.galsavan.forum.stub.notify
import com.galsavan.forum.stub.pm
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.adapter.NoticeAdapter
import com.galsavan.forum.ui.notice.NoticeDetailActivity
import com.galsavan.forum.ui.notice.PmDetailActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The tests sign in through TestForum.login and write notices straight into the stub state with
 * notify. They then check both what the screens show and what state.notices holds.
 */
@RunWith(RobolectricTestRunner::class)
class NoticesTest : AccountTestBase() {

    /**
     * openNoticesTab sets this; later steps read started activities and strings from it.
     */
    private lateinit var main: MainActivity

    /**
     * Builds MainActivity with EXTRA_OPEN_NOTICE so it opens on the notices tab, idles, and
     * returns the view of the fragment tagged TAG_NOTICE. The !! throws if that fragment was never
     * added.
     */
    private fun openNoticesTab(): View {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_NOTICE, true)).setup().get()
        idle()
        return main.supportFragmentManager.findFragmentByTag(MainActivity.TAG_NOTICE)!!.requireView()
    }

    /**
     * Measures and lays out at exactly 1080×1920 so the list creates child rows. Without this,
     * getChildAt(0) returns nothing and scrollBy has no rows to move.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The row the adapter binds for [pos], built through its own view holder. */
    private fun RecyclerView.row(pos: Int): View {
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a holder directly, so the test can read a row that the RecyclerView
        // itself has not laid out.
        return a.createViewHolder(this, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) }.itemView
    }

    /**
     * These are the user's unread notices taken from the stub itself, which the tests use as the
     * reference for counts shown on screen.
     */
    private fun unread(uid: Int) = state.notices.filter { it.uid == uid && !it.isRead }

    @Test
    fun noticesTabFiltersPagesAndShowsUnread() {
        val me = TestForum.login().user
        // Adds 25 like notices on top of any the user already has. The first load stops at 20
        // rows, so the rest must come from later pages.
        repeat(25) { state.notify(me.uid, "like", "like", 3, "帖子 $it", "lihua 赞了你的回复", tid = 1) }
        val mine = state.notices.count { it.uid == me.uid }
        val tab = openNoticesTab()
        val rv = tab.findViewById<RecyclerView>(R.id.rv_notices)!!
        TestForum.waitUntil { rv.adapter?.itemCount == 20 }
        // The "all" tab label must contain the badge built from the stub's own unread count.
        val badge = main.getString(R.string.notices_unread_badge, unread(me.uid).size)
        assertTrue(tab.findViewById<TextView>(R.id.tab_all)!!.text.contains(badge))
        assertEquals(View.VISIBLE, rv.row(0).findViewById<View>(R.id.v_unread_dot)!!.visibility)

        rv.layOut()
        // Scrolling far past the end makes the list fetch further pages until it holds every
        // notice of the user, as counted in mine.
        rv.scrollBy(0, 100_000)
        TestForum.waitUntil { rv.adapter?.itemCount == mine }

        // The reply tab must narrow the list to exactly the user's reply notices, with no other
        // category left.
        click(tab.findViewById<View>(R.id.tab_reply)!!)
        val replies = state.notices.count { it.uid == me.uid && it.category == "reply" }
        TestForum.waitUntil { (rv.adapter as NoticeAdapter).currentList.let { l -> l.size == replies && l.all { it.category == "reply" } } }
    }

    @Test
    fun tappingANoticeMarksItReadAndMarkAllClearsTheRest() {
        val me = TestForum.login().user
        val n = state.notify(me.uid, "reply", "post", 3, "新回复", "lihua 回复了你的主题", tid = 1)!!
        val tab = openNoticesTab()
        val rv = tab.findViewById<RecyclerView>(R.id.rv_notices)!!
        TestForum.waitUntil { rv.adapter?.itemCount == state.notices.count { it.uid == me.uid } }
        rv.layOut()
        // Tapping the first row must mark n read on the stub and open NoticeDetailActivity
        // carrying n's id.
        click(rv.getChildAt(0)!!)
        TestForum.waitUntil { n.isRead }
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(NoticeDetailActivity::class.java.name, detail.component?.className)
        assertEquals(n.id, detail.getIntExtra(NoticeDetailActivity.EXTRA_ID, 0))

        assertTrue(unread(me.uid).isNotEmpty())
        // tv_unread marks everything read: afterwards the stub has no unread notice for the user,
        // and every row has isRead 1.
        click(tab.findViewById<View>(R.id.tv_unread)!!)
        TestForum.waitUntil { unread(me.uid).isEmpty() && (rv.adapter as NoticeAdapter).currentList.all { it.isRead == 1 } }
    }

    @Test
    fun noticeDetailShowsMarksReadAndOpensTheThread() {
        val me = TestForum.login().user
        val n = state.notify(me.uid, "reply", "post", 3, "新人报到", "lihua 回复了你的主题", tid = 2)!!
        // Builds the Notice from the stub's record, so the detail screen gets the same fields the
        // list would hand it.
        val notice = Notice(id = n.id, category = "reply", fromUid = 3, fromUser = "lihua", dateline = n.dateline, isRead = 0,
            subject = n.subject, message = n.message, tid = n.tid)
        val a = Robolectric.buildActivity(NoticeDetailActivity::class.java,
            NoticeDetailActivity.fill(Intent(app, NoticeDetailActivity::class.java), notice)).setup().get()
        assertEquals("新人报到", a.findViewById<TextView>(R.id.tv_subject)!!.text)
        assertTrue(a.findViewById<TextView>(R.id.tv_from)!!.text.contains("lihua"))
        a.clickOn(R.id.btn_mark_read)
        // Marking read must update the stub and disable the button, and the screen then reports
        // RESULT_OK.
        TestForum.waitUntil { n.isRead && !a.findViewById<View>(R.id.btn_mark_read)!!.isEnabled }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        a.clickOn(R.id.btn_open_thread)
        val open = a.nextStarted()!!
        assertEquals(ThreadDetailActivity::class.java.name, open.component?.className)
        // The notice was made with tid 2, which must arrive as the "tid" extra.
        assertEquals(2, open.getIntExtra("tid", 0))
    }

    @Test
    fun newMessageFromTheDialogIsSentAndShowsForTheRecipient() {
        val me = TestForum.login().user
        val tab = openNoticesTab()
        click(tab.findViewById<View>(R.id.seg_pm)!!)
        val mine = tab.findViewById<RecyclerView>(R.id.rv_notices)!!
        // The one conversation the stub has seeded, from lihua.
        TestForum.waitUntil { mine.adapter?.itemCount == 1 }   // the seeded message from lihua
        assertEquals("lihua", mine.row(0).findViewById<TextView>(R.id.tv_username)!!.text)
        click(tab.findViewById<View>(R.id.btn_pm_entry)!!)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog must hold exactly one EditText; single throws otherwise.
        allIn(dialog.window!!.decorView).single().setText("lihua")
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        val open = shadowOf(main).nextStartedActivity
        assertEquals("lihua", open.getStringExtra(PmDetailActivity.EXTRA_USERNAME))

        val pm = Robolectric.buildActivity(PmDetailActivity::class.java, open).setup().get()
        val list = pm.findViewById<RecyclerView>(R.id.rv_messages)!!
        // An empty send must show pm_send_empty and leave the stub conversation at its 1 seeded
        // message.
        pm.clickOn(R.id.btn_send)
        assertTrue(pm.showsRes(R.string.pm_send_empty))
        assertEquals(1, state.pm.between(me.uid, 3)!!.messages.size)
        pm.type(R.id.et_message, "周末一起打球吗？")
        pm.clickOn(R.id.btn_send)
        TestForum.waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("周末一起打球吗？", list.row(1).findViewById<TextView>(R.id.tv_bubble)!!.text)
        assertEquals(2, state.pm.between(me.uid, 3)!!.messages.size)

        // Signed in as lihua, the same conversation must list xiaoming as the other side, with the
        // unread marker visible.
        TestForum.login("lihua", "lh123456")
        val theirs = openNoticesTab()
        click(theirs.findViewById<View>(R.id.seg_pm)!!)
        val rv = theirs.findViewById<RecyclerView>(R.id.rv_notices)!!
        TestForum.waitUntil { rv.adapter?.itemCount == 1 }
        val row = rv.row(0)
        assertEquals("xiaoming", row.findViewById<TextView>(R.id.tv_username)!!.text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_unread)!!.visibility)
    }

    /**
     * Collects EditTexts depth first; it does not look inside an EditText.
     */
    private fun allIn(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { allIn(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aLikeOrAReplyTellsTheAuthor() = runBlocking {
        TestForum.login("lihua", "lh123456")
        // Picks a thread by uid 2 whose first post lihua (uid 3) has not liked yet, so the like
        // below is a new one.
        val t = state.threads.values.first { it.authorId == 2 && 3 !in it.first.likes }
        // Only notices that the calls below create have an id above this.
        val before = state.notices.maxOf { it.id }
        val repo = ForumRepository()
        repo.postLike(t.first.pid)
        repo.postReply(t.tid, "说得好")
        // Both the like and the reply must reach the thread's author, uid 2, as coming from uid 3.
        val told = state.notices.filter { it.id > before && it.uid == 2 && it.fromUid == 3 && it.tid == t.tid }.map { it.category }
        assertTrue("like" in told && "reply" in told)
    }

    @Test
    fun readStateFiltersAndUnreadCountsFollowTheServer() = runBlocking {
        val me = TestForum.login().user
        // This notice belongs to uid 3, not the signed-in user. Marking it read from this account
        // must leave it unread.
        val theirs = state.notify(3, "reply", "post", me.uid, "别人的", "xiaoming 回复了你的主题")!!
        val mine = state.notify(me.uid, "like", "like", 3, "我的", "lihua 赞了你的回复")!!
        // notify returns null when sender and recipient are the same user, so no self-notice is
        // stored.
        assertNull(state.notify(me.uid, "like", "like", me.uid, "自己", "自己赞自己"))
        val repo = ForumRepository()
        repo.noticeRead(listOf(theirs.id, mine.id))
        assertTrue(mine.isRead)
        assertFalse(theirs.isRead)
        // safe wraps the call in an ApiResult; the cast fails the test if the result is an Error.
        val list = (repo.safe { noticeList(filter = "like") } as ApiResult.Success).data
        assertTrue(list.items.all { it.category == "like" })
        val unread = unread(me.uid)
        // unreadCount and counts.reply must match the stub's own tallies of the user's unread
        // notices.
        assertEquals(unread.size, list.unreadCount)
        assertEquals(unread.count { it.category == "reply" }, list.counts.reply)
        // A message to oneself, or to a username the stub does not know, must come back as an
        // Error.
        assertTrue(repo.safe { pmSend(touid = me.uid, message = "hi") } is ApiResult.Error)
        assertTrue(repo.safe { pmSend(username = "nobody", message = "hi") } is ApiResult.Error)
    }
}
