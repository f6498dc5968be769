/*
 * The profile tab inside MainActivity: the signed-in user with stats and credit chips, the rows
 * that open the member screens and the user's thread lists, and logging out back to the sign-in
 * prompt.
 */
package com.galsavan.forum.ui.profile

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.thread.ThreadListActivity
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Extends ProfileTestBase, so every test starts with a fresh stub server and xiaoming already
 * signed in. Each test reaches the profile through MainActivity's bottom tab rather than launching
 * the fragment alone.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest : ProfileTestBase() {

    /**
     * Opens the profile tab and returns the activity with the fragment's root view. The fragment
     * loads the user asynchronously, so the helper waits until tv_username reads "xiaoming". Later
     * lookups therefore see a filled-in profile.
     */
    private fun profileTab(): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_profile)!!.performClick()
        idle()
        // The fragment is found by MainActivity.TAG_PROFILE after idle() has run the tab click.
        // Without the idle the transaction may not be committed, and the !! would fail.
        val v = main.supportFragmentManager.findFragmentByTag(MainActivity.TAG_PROFILE)!!.requireView()
        TestForum.waitUntil { v.findViewById<TextView>(R.id.tv_username)!!.text == "xiaoming" }
        return main to v
    }

    @Test
    fun showsTheUserWithStatsAndCreditsAndLogsOut() {
        val (main, v) = profileTab()
        assertEquals("UID 2", v.findViewById<TextView>(R.id.tv_uid)!!.text)
        // The expected total is read from the stub server's state instead of being hard-coded, so
        // changing the seeded credits does not break this check.
        val total = server.state.totalCredits(user("xiaoming")).toString()
        assertEquals(total, v.findViewById<TextView>(R.id.tv_credits_value)!!.text)
        assertEquals("1", v.findViewById<TextView>(R.id.tv_follows_value)!!.text)
        // Collects the text of every TextView under credits_container, including values and
        // labels, not just the chip names.
        val chips = views(v.findViewById<LinearLayout>(R.id.credits_container)!!).filterIsInstance<TextView>().map { it.text.toString() }
        // Keeps only the three credit names and compares them as a list, so both their presence
        // and their left-to-right order are checked while other chip texts are ignored.
        assertEquals(listOf("威望", "金币", "贡献"), chips.filter { it in setOf("威望", "金币", "贡献") })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.row_live_center)!!.visibility)

        // a member row opens its screen
        v.findViewById<View>(R.id.row_friends)!!.performClick()
        // nextStartedActivity removes the intent it returns from the shadow's queue. The next
        // check in this activity therefore sees only later starts.
        assertEquals(FriendsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // performIdentifierAction runs the toolbar's menu handler directly, without showing the
        // menu. The confirmation dialog it opens is answered with the positive button two lines
        // below.
        v.findViewById<MaterialToolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_logout, 0)
        idle()
        answer()
        // Logout completes asynchronously; the visible login button is the sign that the fragment
        // has switched to its signed-out layout.
        TestForum.waitUntil { v.findViewById<View>(R.id.btn_login)!!.visibility == View.VISIBLE }
        assertFalse(TokenManager.isLoggedIn())
        // After logout the member rows are hidden (GONE), not just disabled.
        assertEquals(View.GONE, v.findViewById<View>(R.id.row_friends)!!.visibility)
    }

    @Test
    fun myThreadsPostsAndFavouritesOpenTheListWithTheirSource() {
        val (main, v) = profileTab()
        // Local helper that clicks a view and consumes the started intent. It checks that the
        // intent targets ThreadListActivity and returns its "source" extra; the !! fails the test
        // if that extra is absent.
        fun opened(view: View): String {
            view.performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(ThreadListActivity::class.java.name, next.component!!.className)
            return next.getStringExtra("source")!!
        }
        assertEquals("threads", opened(v.findViewById<View>(R.id.row_my_threads)!!))
        assertEquals("favorites", opened(v.findViewById<View>(R.id.row_my_favorites)!!))
        // The posts count has no row id of its own; the click goes to the TextView's parent, which
        // is the view carrying the listener.
        assertEquals("posts", opened(v.findViewById<View>(R.id.tv_posts_value)!!.parent as View))
    }
}
