/*
 * The main shell: the four tabs switch their fragments, the open_notice extra (a tapped push
 * notification) opens the notices tab, and the centre post button goes through the forum picker
 * to the post editor, or to the login screen for a guest.
 */
package com.galsavan.forum.ui.start

import android.app.Activity
import android.content.Intent
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.post.ForumPickerActivity
import com.galsavan.forum.ui.post.PostEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tests read which fragments are visible and which intents MainActivity started after taps on
 * the bottom bar.
 */
@RunWith(RobolectricTestRunner::class)
class MainShellTest : StartTestBase() {

    /**
     * The tags of the visible fragments, as a list, so the checks below also prove that only one
     * tab's fragment shows.
     */
    private fun MainActivity.shown(): List<String?> =
        supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    @Test
    fun tabsSwitchTheirFragments() {
        val main = launchMain()
        // Home is the only tab shown at start.
        assertEquals(listOf(MainActivity.TAG_HOME), main.shown())
        click(main.requireViewById(R.id.tab_forums))
        assertEquals(listOf(MainActivity.TAG_FORUMS), main.shown())
        click(main.requireViewById(R.id.tab_profile))
        assertEquals(listOf(MainActivity.TAG_PROFILE), main.shown())
        // The selected state moves with the tab: profile on, home off.
        assertTrue(main.requireViewById<android.view.View>(R.id.tab_profile).isSelected)
        assertFalse(main.requireViewById<android.view.View>(R.id.tab_home).isSelected)
        click(main.requireViewById(R.id.tab_home))
        assertEquals(listOf(MainActivity.TAG_HOME), main.shown())
    }

    @Test
    fun openNoticeExtraOpensTheNoticesTab() {
        // With the extra set to true, the notices fragment is the one shown at start.
        val main = launchMain(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_NOTICE, true))
        assertEquals(listOf(MainActivity.TAG_NOTICE), main.shown())
    }

    @Test
    fun postButtonGoesThroughTheForumPickerToTheEditor() {
        TestForum.login()
        val main = launchMain()
        click(main.requireViewById(R.id.nav_post_button))
        // Other screens may be started before the picker, so the queue of started intents is
        // drained until the picker's intent turns up.
        val picker = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == ForumPickerActivity::class.java.name }
        // Hands the picker's result back as if forum 4 were chosen, through the picker_fid extra.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("picker_fid", 4))
        // MainActivity answers that result by starting the editor for forum 4.
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(PostEditActivity::class.java.name, editor.component!!.className)
        assertEquals(4, editor.getIntExtra("fid", 0))
    }

    @Test
    fun postButtonSendsAGuestToLogin() {
        val main = launchMain()
        click(main.requireViewById(R.id.nav_post_button))
        // Drains every started intent into a list of class names; its text serves as the failure
        // message.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), LoginActivity::class.java.name in started)
        // A guest never reaches the forum picker.
        assertFalse(ForumPickerActivity::class.java.name in started)
    }
}
