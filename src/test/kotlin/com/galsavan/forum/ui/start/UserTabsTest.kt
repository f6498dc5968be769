/*
 * The notices and profile tabs open inside MainActivity and show the signed-in user's notices and
 * name, or the signed-out state.
 */
package com.galsavan.forum.ui.start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserTabsTest : StartTestBase() {

    /**
     * Clicks the tab's control, then finds the fragment by the tag it was added under. The `!!`
     * fails the test if no fragment has that tag, and `requireView` fails it if the fragment's
     * view is not created yet.
     */
    private fun MainActivity.tabView(tab: Int, tag: String): View {
        click(requireViewById(tab))
        return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun signedInTabsShowTheUsersNoticesAndName() {
        val me = TestForum.login().user
        val main = launchMain()
        val notices = main.tabView(R.id.tab_notice, MainActivity.TAG_NOTICE).requireViewById<RecyclerView>(R.id.rv_notices)
        // The expected count is the notices in the stub server's state whose `uid` is the
        // signed-in user's.
        val mine = server.state.notices.count { it.uid == me.uid }
        // The list fills after the tab opens, so the test polls until the adapter's count matches
        // rather than asserting at once.
        TestForum.waitUntil { notices.adapter?.itemCount == mine }
        val name = main.tabView(R.id.tab_profile, MainActivity.TAG_PROFILE).requireViewById<TextView>(R.id.tv_username)
        TestForum.waitUntil { name.text == me.username }
    }

    @Test
    fun signedOutTabsShowTheSignedOutState() {
        // No `login()` runs here, so the tabs open with no signed-in user.
        val main = launchMain()
        val notices = main.tabView(R.id.tab_notice, MainActivity.TAG_NOTICE)
        assertEquals(View.VISIBLE, notices.requireViewById<View>(R.id.tv_empty).visibility)
        val profile = main.tabView(R.id.tab_profile, MainActivity.TAG_PROFILE)
        // Signed out, the username field shows the login tip string in place of a name.
        assertEquals(main.getString(R.string.login_tip), profile.requireViewById<TextView>(R.id.tv_username).text)
        assertEquals(View.VISIBLE, profile.requireViewById<View>(R.id.btn_login).visibility)
    }
}
