/*
 * The rules the settings pages rest on: a wrong old password or mismatched new passwords change
 * nothing, a taken email is refused, feedback needs a text, and the update download needs the
 * install permission first.
 */
package com.galsavan.forum.ui.settings

import android.provider.Settings
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets the logged-in user or the stub server's state first, drives a settings detail
 * page through the shared find-by-text helpers, and then checks both what the page shows and what
 * the server stored.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest : SettingsTestBase() {

    @Test
    fun wrongOldPasswordIsRefused() {
        val me = TestForum.login().user
        // The page opens with EXTRA_TYPE "password"; fill() writes its values into the EditTexts
        // in the order they appear in the view tree.
        val a = detail("password")
        a.fill("not-my-password", "newpass1", "newpass1")
        a.click(a.getString(R.string.settings_save))
        // A wrong old password is only known once the server answers, so the test polls for a part
        // of the error text instead of asserting at once.
        TestForum.waitUntil { a.showsPart("原密码错误") }
        // The right old password now, but the two new ones differ.
        a.fill("xm123456", "newpass1", "newpass2")
        a.click(a.getString(R.string.settings_save))
        // No wait here: the mismatch is caught on the page before any call, so its message is
        // already shown.
        assertTrue(a.shows(a.getString(R.string.settings_pwd_mismatch)))
        assertFalse(a.isFinishing)
        // The stored password still matches the original after both attempts, so neither refusal
        // changed it.
        assertTrue(server.state.checkPassword(server.state.users.getValue(me.uid), "xm123456"))
    }

    @Test
    fun emailOfAnotherAccountIsRefused() {
        val me = TestForum.login().user
        // Takes any other account that has an email; first() throws if the seed holds none.
        val taken = server.state.users.values.first { it.uid != me.uid && it.email.isNotEmpty() }.email
        val a = detail("email")
        a.fill(taken)
        a.click(a.getString(R.string.settings_save))
        TestForum.waitUntil { a.showsPart("已被其他账号使用") }
        assertFalse(a.isFinishing)
    }

    @Test
    fun emptyFeedbackIsNotSent() {
        TestForum.login()
        val a = detail("feedback")
        // Submits with the feedback field left empty.
        a.click(a.getString(R.string.settings_feedback_submit))
        assertTrue(a.shows(a.getString(R.string.settings_feedback_empty)))
        // The server's feedback list stays empty, so the refusal happened before any request.
        assertEquals(0, server.state.settings.feedback.size)
    }

    @Test
    fun downloadAsksForTheInstallPermissionFirst() {
        // A version with code 116 and a download path makes the check_update page offer its
        // download button, which the test waits for below.
        server.state.version.apply { versionCode = 116; downloadUrl = "files/1.apk" }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false) // Robolectric keeps it across tests
        val a = detail("check_update")
        val start = a.getString(R.string.settings_update_download)
        TestForum.waitUntil { a.shows(start) }
        a.click(start)
        // Without the permission, the tap opens the system screen for allowing unknown app sources
        // instead of downloading.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).nextStartedActivity.action)
        // The progress bar stays at 0, so no download began.
        assertEquals(0, a.updateProgressBar!!.progress)
    }
}
