/*
 * Each settings detail page through SettingsDetailActivity and the stub server — account
 * info, password, email, account close, FAQ and about, feedback, diagnosis, check update with its
 * download, switch account and logout.
 */
package com.galsavan.forum.ui.settings

import android.content.Intent
import android.widget.CheckBox
import android.widget.ProgressBar
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.stub.account
import com.galsavan.forum.stub.settings
import com.galsavan.forum.util.ApkUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test opens one settings page by key through detail() and fills its inputs in view order.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDetailTest : SettingsTestBase() {

    @Test
    fun passwordChangeTakesTheNewPassword() {
        // login() returns the session; its user is the account whose server record is checked
        // afterwards.
        val me = TestForum.login().user
        val a = detail("password")
        // The inputs are the current password, the new one and its confirmation.
        a.fill("xm123456", "newpass1", "newpass1")
        a.click(a.getString(R.string.settings_save))
        // Finishing the page is the screen's success signal; the server check follows.
        TestForum.waitUntil { a.isFinishing }
        assertTrue(server.state.checkPassword(server.state.users.getValue(me.uid), "newpass1"))
    }

    @Test
    fun emailAndAccountInfoAreSaved() {
        val me = TestForum.login().user
        val a = detail("email")
        a.fill("new@example.com")
        a.click(a.getString(R.string.settings_save))
        TestForum.waitUntil { a.isFinishing }
        assertEquals("new@example.com", server.state.users.getValue(me.uid).email)
        // Besides the server record, the locally cached user in TokenManager carries the new
        // email.
        assertEquals("new@example.com", TokenManager.user!!.email)

        val info = detail("account_info")
        // The inputs are the signature and then the custom title. Both are checked on the server
        // record, since this page is not waited on to finish.
        info.fill("今天也要加油", "老会员")
        info.click(info.getString(R.string.settings_save))
        TestForum.waitUntil { server.state.users.getValue(me.uid).let { it.signature == "今天也要加油" && it.customTitle == "老会员" } }
    }

    @Test
    fun phoneIsRebound() {
        val me = TestForum.login().user
        val phone = "13800138000"
        val a = detail("phone_rebind")
        // The page starts with no bound phone.
        TestForum.waitUntil { a.shows(a.getString(R.string.phone_rebind_current_none)) }
        a.fill(phone)
        a.click(a.getString(R.string.phone_rebind_send))
        // The resend label shows that the code was sent.
        TestForum.waitUntil { a.shows(a.getString(R.string.phone_rebind_resend)) }
        // A wrong code is refused, and its error text is matched as part of a string.
        a.fill(phone, "000000")
        a.click(a.getString(R.string.phone_rebind_submit))
        TestForum.waitUntil { a.showsPart("验证码错误") }
        a.fill(phone, server.state.account.lastSmsCode(phone)!!)
        a.click(a.getString(R.string.phone_rebind_submit))
        // The bound number is shown masked: 13800138000 keeps its first three and last four
        // digits, giving 138****8000.
        TestForum.waitUntil { a.shows(a.getString(R.string.phone_rebind_current, "138****8000")) }
        assertEquals(me.uid, server.state.account.phones[phone])
    }

    @Test
    fun accountCloseIsAppliedThenCancelled() {
        val me = TestForum.login().user
        val a = detail("account_close")
        val submit = a.getString(R.string.close_account_submit)
        TestForum.waitUntil { a.shows(submit) }
        a.fill("不再使用")
        a.click(submit)
        // Without the checkbox ticked, submitting records no close application.
        assertTrue(me.uid !in server.state.settings.closeApplications)
        // single() requires the page to hold exactly one CheckBox.
        a.views().filterIsInstance<CheckBox>().single().isChecked = true
        a.click(submit)
        TestForum.waitUntil { a.shows(a.getString(R.string.close_account_cancel)) }
        // The application stores the reason that was typed.
        assertEquals("不再使用", server.state.settings.closeApplications.getValue(me.uid).reason)
        a.click(a.getString(R.string.close_account_cancel))
        TestForum.waitUntil { a.shows(submit) }
        assertTrue(me.uid !in server.state.settings.closeApplications)
    }

    @Test
    fun feedbackIsListedAfterSubmit() {
        TestForum.login()
        val a = detail("feedback")
        TestForum.waitUntil { a.shows(a.getString(R.string.settings_feedback_records_empty)) }
        a.fill("夜间模式下图片太亮", "qq 10086")
        a.click(a.getString(R.string.settings_feedback_submit))
        TestForum.waitUntil { a.shows("夜间模式下图片太亮") }
        assertTrue(a.showsPart("待处理"))
        // The client sends its version as name and code, "2.8.0 (115)"; the about check below
        // expects the same pair.
        assertEquals("2.8.0 (115)", server.state.settings.feedback.single().clientVersion)
    }

    @Test
    fun diagnosisRunsItsFourSteps() {
        val a = detail("diagnosis")
        TestForum.waitUntil { a.shows(a.getString(R.string.settings_diag_all_ok)) }
        // Each of the four diagnosis rows begins with 正常.
        assertEquals(4, a.texts().count { it.startsWith("正常") })
    }

    @Test
    fun checkUpdateDownloadsWithProgressAndInstalls() {
        // 300000 bytes following the index, wrapped to a byte: positions 255, 256 and 257 hold −1,
        // 0 and 1.
        val apk = ByteArray(300_000) { it.toByte() }
        val up = server.state.addUpload(0, "forum.apk", "apk", "application/vnd.android.package-archive", apk, false, 0, 0)
        // The server now offers versionCode 116, above the app's 115, with the uploaded file as
        // its download.
        server.state.version.apply { latest = "2.9.0"; versionCode = 116; downloadUrl = up.path; changelog = "修复若干问题" }
        // Allowing package installs lets the page go on to start the installer after the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val a = detail("check_update")
        val start = a.getString(R.string.settings_update_download)
        TestForum.waitUntil { a.shows(start) }
        assertTrue(a.shows("修复若干问题"))
        a.click(start)
        // The installer start is the sign that the download has finished.
        TestForum.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val install = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Once the download is complete, the bar and the label both read 100.
        assertEquals(100, a.updateProgressBar!!.progress)
        assertEquals("100%", a.updatePercentView!!.text.toString())
        // The file saved for version code 116 holds the uploaded bytes exactly.
        assertTrue(apk.contentEquals(ApkUpdater.apkFile(a, 116).readBytes()))
    }

    @Test
    fun checkUpdateWhenCurrent() {
        val a = detail("check_update")
        // With the stub's version left as it is, the page reports 2.8.0 as the latest.
        TestForum.waitUntil { a.shows(a.getString(R.string.settings_update_latest_desc, "2.8.0")) }
        // No determinate bar is visible, so no download has started.
        assertTrue(a.views().filterIsInstance<ProgressBar>().none { it.isShown && !it.isIndeterminate })
    }

    @Test
    fun logoutEndsTheServerSession() {
        val token = TestForum.login().token
        val a = detail("logout")
        a.click(a.getString(R.string.logout))
        TestForum.waitUntil { a.isFinishing }
        assertFalse(TokenManager.isLoggedIn())
        // Logout also removes the token from the server's sessions.
        assertFalse(token in server.state.sessions)
    }

    @Test
    fun switchAccountWithBiometricCredentialKeepsTheSession() {
        val token = TestForum.login().token
        // Non-empty iv and cipher entries are written to the biometric preferences, so the page
        // sees a saved biometric credential.
        app.getSharedPreferences("galsavan_biometric", 0).edit().putString("iv", "aXY=").putString("cipher", "Y2lwaGVy").commit()
        val a = detail("switch_account")
        a.click(a.getString(R.string.settings_switch_account))
        TestForum.waitUntil { a.isFinishing }
        assertFalse(TokenManager.isLoggedIn())
        // Unlike logout, switching keeps the server session for the saved credential while
        // clearing the local login.
        assertTrue(token in server.state.sessions)
        // Switching ends on the login screen.
        assertTrue(shadowOf(a).nextStartedActivity.component!!.className.endsWith(".LoginActivity"))
    }

    @Test
    fun faqAndAboutShowTheirContent() {
        val faq = detail("faq")
        assertTrue(faq.shows(faq.getString(R.string.settings_faq_q4)))
        val about = detail("about")
        assertTrue(about.shows(about.getString(R.string.settings_about_version, "2.8.0", 115)))
        // The about intro comes from the server's config and appears only after it has loaded,
        // hence the wait.
        val intro = server.state.config.get("about_intro").asString
        TestForum.waitUntil { about.shows(intro) }
    }
}
