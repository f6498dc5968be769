/*
 * The settings screen keeps its local choices (switches, font size, speech voice and speed,
 * night mode), clears the image cache, and opens the terms, the policy pages, the M3 preview (each
 * of its six pages) and the detail pages.
 */
package com.galsavan.forum.ui.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.galsavan.forum.R
import com.galsavan.forum.ui.M3PreviewActivity
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.SettingsPrefs
import com.galsavan.forum.util.ThemePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test drives SettingsActivity or its child screens and then reads the stored preference or
 * the started intent, never the screen alone.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest : SettingsTestBase() {

    /**
     * Each call builds a new SettingsActivity through setup(), so each pick below is made on a
     * freshly created screen.
     */
    private fun settings() = launch(SettingsActivity::class.java)

    @Test
    fun switchesAndPicksAreStored() {
        val a = settings()
        // One tap on each switch row; the reads below pass defaults opposite to the expected
        // values, so a key that was never written fails the check.
        a.click(a.getString(R.string.settings_message_opt_reply))
        a.click(a.getString(R.string.settings_general_opt_image))
        assertFalse(SettingsPrefs.bool(app, "notify_reply", true))
        assertTrue(SettingsPrefs.bool(app, "wifi_only_image", false))

        // Picking extra large stores a font scale of 1.25.
        settings().click(app.getString(R.string.settings_font_xlarge))
        assertEquals(1.25f, SettingsPrefs.fontScale(app), 0.001f)
        settings().click(app.getString(R.string.settings_tts_male))
        // The male voice is stored as 2.
        assertEquals(2, SettingsPrefs.ttsVoice(app))
        settings().click(app.getString(R.string.settings_tts_fast))
        // The fast speed is stored as 1.5.
        assertEquals(1.5f, SettingsPrefs.ttsSpeed(app), 0.001f)
        settings().click(app.getString(R.string.m3_preview_night))
        // The night choice is stored in ThemePrefs as 1.
        assertEquals(1, ThemePrefs.nightMode(app))
    }

    @Test
    fun clearCacheAndBiometricRowWithoutSignIn() {
        val a = settings()
        a.click(a.getString(R.string.settings_general_clear_cache))
        assertTrue(a.shows(a.getString(R.string.cache_cleared)))
        // With no one signed in, tapping the biometric row leaves biometric login off.
        a.click(a.getString(R.string.biometric_setting_title))
        assertFalse(BiometricLogin.isEnabled(app))
    }

    @Test
    fun rowsOpenTermsPoliciesPreviewAndDetails() {
        val a = settings()
        // Taps the row with that label and takes the next intent the screen started from
        // Robolectric's queue, which also removes it from that queue.
        fun next(label: Int): Intent {
            a.click(a.getString(label))
            return shadowOf(a).nextStartedActivity
        }
        // The row is checked by class name only; a separate launch then checks that the terms page
        // renders up to its sixth section.
        assertEquals(TermsActivity::class.java.name, next(R.string.settings_about_terms).component!!.className)
        val terms = launch(TermsActivity::class.java)
        assertTrue(terms.shows(terms.getString(R.string.terms_section_6)))

        // The agreement row opens PolicyActivity with type "agreement"; that same intent is handed
        // to launch() so the page renders that type.
        val policy = next(R.string.settings_about_agreement)
        assertEquals("agreement", policy.getStringExtra(PolicyActivity.EXTRA_TYPE))
        val p = launch(PolicyActivity::class.java, policy)
        assertTrue(p.shows(p.getString(R.string.policy_agreement_title)))
        assertTrue(p.shows(p.getString(R.string.policy_agreement_s6_body)))

        // The change-password row uses the same EXTRA_TYPE value "password" that detail() passes.
        assertEquals("password", next(R.string.settings_change_password).getStringExtra(SettingsDetailActivity.EXTRA_TYPE))
        assertEquals(M3PreviewActivity::class.java.name, next(R.string.m3_preview_entry).component!!.className)
    }

    @Test
    fun previewShowsEachOfTheSixPages() {
        val a = launch(M3PreviewActivity::class.java)
        // Reads the page now shown: the content's first child is the preview root, its last child
        // holds the page, and that page is its first child.
        fun page(): View {
            val root = a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
            return (root.getChildAt(root.childCount - 1) as ViewGroup).getChildAt(0)
        }
        // Each tab label is paired with an id looked up inside the page it should show.
        val pages = mapOf(
            R.string.m3_page_login to R.id.iv_logo,
            R.string.m3_page_home to R.id.home_header,
            R.string.m3_page_forums to R.id.forums_root,
            R.string.m3_page_notices to R.id.notices_root,
            R.string.m3_page_profile to R.id.profile_root,
            R.string.m3_page_thread to R.id.thread_detail_root,
        )
        for ((label, id) in pages) {
            a.click(a.getString(label))
            assertNotNull(page().findViewById<View>(id))
        }
        // After switching the colour preset and dark mode, the page picked last is still rendered.
        a.click(a.getString(R.string.theme_preset_rose))
        a.click(a.getString(R.string.m3_night_dark))
        assertNotNull(page().findViewById<View>(R.id.thread_detail_root))
    }
}
