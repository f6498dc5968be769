/*
 * MainActivity's start-up checks against the stub server: config.get is saved and re-tints the
 * bottom bar and status bar; version.check brings the optional and the forced update dialog, whose
 * download writes the file with progress and then starts the installer (or offers a retry when it
 * fails); notice.list puts the unread dot on the notices tab.
 */
package com.galsavan.forum.ui.start

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.util.ApkUpdater
import com.galsavan.forum.util.M3ColorScheme
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each test sets the stub server's config or version before launching MainActivity, then waits on
 * the asynchronous start-up checks.
 */
@RunWith(RobolectricTestRunner::class)
class StartupChecksTest : StartTestBase() {

    /**
     * Raises the server's version to 2.9.0, code 116; setting minSupported to 116 makes the forced
     * dialog of the test below, while the default 100 gives the optional one.
     */
    private fun newVersion(minSupported: Int = 100, downloadUrl: String = "static/galsavan-116.apk") =
        server.state.version.apply {
            latest = "2.9.0"; versionCode = 116; this.minSupported = minSupported; this.downloadUrl = downloadUrl
        }

    /**
     * The start-up checks show the dialog only after version.check answers, so this waits for the
     * latest dialog to be showing before returning it.
     */
    private fun updateDialog(): Dialog {
        TestForum.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun configIsSavedAndTheBarsAreRetinted() {
        (server.state.config.get("theme") as JsonObject).addProperty("primary", "#00897B")
        val main = launchMain()
        // Waits until the answer is saved into AppConfig.
        TestForum.waitUntil { AppConfig.themePrimary == "#00897B" }
        // Lets the main looper run the re-tint that follows the save.
        idle()
        // The expected colour is the light scheme's primary role derived from the new seed colour.
        val expected = M3ColorScheme.roles(Color.parseColor("#00897B"), false)["primary"]!!
        // Guards that this colour differs from the one derived from #3F6FD8, so matching bars
        // prove a re-tint and not an unchanged colour.
        assertNotEquals(M3ColorScheme.roles(Color.parseColor("#3F6FD8"), false)["primary"], expected)
        assertEquals(expected, main.window.statusBarColor)
        val homeLabel = main.requireViewById<View>(R.id.tab_home).requireViewById<TextView>(R.id.nav_label)
        assertEquals(expected, homeLabel.currentTextColor)
    }

    @Test
    fun optionalUpdateShowsTheChangelogAndCanBeLeft() {
        newVersion()
        launchMain()
        val dialog = updateDialog()
        assertTrue(dialog.requireViewById<TextView>(R.id.tv_update_version).text.contains("2.9.0"))
        // the version line and the three changelog lines of the seed
        assertEquals(4, dialog.requireViewById<LinearLayout>(R.id.ll_changelog).childCount)
        // An optional update hides the force hint.
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.tv_update_force_hint).visibility)
        // Later closes the dialog.
        click(dialog.requireViewById<Button>(R.id.btn_update_later))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forcedUpdateBlocksLeavingThenDownloadsAndStartsTheInstaller() {
        newVersion(minSupported = 116)
        // With install permission granted, the download goes ahead instead of opening the system
        // permission screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val main = launchMain()
        val dialog = updateDialog()
        assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.tv_update_force_hint).visibility)
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.btn_update_later).visibility)
        // While the update is forced, back does not finish the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)

        click(dialog.requireViewById<Button>(R.id.btn_update_start))
        var install: Intent? = null
        TestForum.waitUntil {
            // Keeps the first VIEW intent found across polls, since each read of
            // nextStartedActivity removes that intent.
            install = install ?: generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The download ran to the end: percent at 100, the file for version 116 is non-empty, and
        // the button now offers to install.
        assertEquals("100%", dialog.requireViewById<TextView>(R.id.tv_update_percent).text)
        assertTrue(ApkUpdater.apkFile(main, 116).length() > 0)
        assertEquals(main.getString(R.string.update_install), dialog.requireViewById<Button>(R.id.btn_update_start).text)
    }

    @Test
    fun aFailedDownloadOffersARetry() {
        // A download path that fails on the stub server.
        newVersion(downloadUrl = "files/404.apk")
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        launchMain()
        val dialog = updateDialog()
        val start = dialog.requireViewById<Button>(R.id.btn_update_start)
        click(start)
        // After the failure the start button turns into a retry and stays enabled.
        TestForum.waitUntil { start.text == app.getString(R.string.update_retry) }
        assertTrue(start.isEnabled)
    }

    @Test
    fun unreadNoticesPutTheDotOnTheNoticesTab() {
        // Logged in, so notice.list has the user's unread notices to report.
        TestForum.login()
        val main = launchMain()
        val dot = main.requireViewById<View>(R.id.tab_notice).requireViewById<View>(R.id.nav_dot)
        TestForum.waitUntil { dot.visibility == View.VISIBLE }
    }
}
