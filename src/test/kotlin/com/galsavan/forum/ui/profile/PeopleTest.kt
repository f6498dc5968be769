/*
 * Fans and follows (user.followlist, a row opening the user card) and friends: a request with a
 * note sent by username, accepted by the other user, the friend moved to another group and
 * removed.
 */
package com.galsavan.forum.ui.profile

import android.content.Intent
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.profile
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Users take turns through TestForum.login, and each turn launches a fresh FriendsActivity. After
 * each step the test checks the stub server's profile state: pending requests, and friends as a
 * map from a user's uid to their friends' entries. Going by these checks, xiaoming is uid 2 and
 * lihua uid 3.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleTest : ProfileTestBase() {

    @Test
    fun followsListOpensTheUserCard() {
        val app = RuntimeEnvironment.getApplication()
        // EXTRA_TYPE "following" opens the follows list; the title "我的关注" confirms it.
        val a = launch(UserListActivity::class.java, Intent(app, UserListActivity::class.java).putExtra(UserListActivity.EXTRA_TYPE, "following"))
        val rv = a.findViewById<RecyclerView>(R.id.rv_users)!!
        // Exactly one followed user, admin, is expected.
        TestForum.waitUntil { rv.adapter?.itemCount == 1 }
        await(a, "admin")
        assertTrue(shows(a, "我的关注"))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // A row opens the user card as a dialog rather than a new activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aFriendRequestIsAcceptedThenMovedAndRemoved() {
        val p = server.state.profile
        val mine = launch(FriendsActivity::class.java)
        await(mine, "还没有好友")
        // Input 0 takes the username, input 1 the note shown to the receiver.
        inputs(mine)[0].setText("lihua")
        inputs(mine)[1].setText("一起学习吧")
        tap(mine, "添加好友")
        TestForum.waitUntil { p.requests.size == 1 }

        TestForum.login("lihua", "lh123456")
        val theirs = launch(FriendsActivity::class.java)
        // Tab 1 holds incoming requests.
        views(theirs.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        idle()
        await(theirs, "附言：一起学习吧")
        tap(theirs, "同意")
        // Accepting books the friendship and consumes the request.
        TestForum.waitUntil { p.friends[3]?.containsKey(2) == true && p.requests.isEmpty() }
        await(theirs, "没有待处理的好友请求")

        TestForum.login()
        val again = launch(FriendsActivity::class.java)
        await(again, "lihua")
        val group = views(again.window.decorView).filterIsInstance<Spinner>().last()
        // The listener is called directly, with position 2 moving the friend into group 2.
        group.onItemSelectedListener!!.onItemSelected(group, null, 2, 2L)
        TestForum.waitUntil { p.friends[2]?.get(3)?.gid == 2 }
        tap(again, "删除")
        answer()
        // Removal clears the friendship on both sides.
        TestForum.waitUntil { p.friends[2].isNullOrEmpty() && p.friends[3].isNullOrEmpty() }
        await(again, "还没有好友")
        assertEquals(0, p.requests.size)
    }
}
