/*
 * The splash beyond the plain launch (run/AppRun): skip opens MainActivity at once, and a splash
 * switched off by the server's config goes straight on.
 */
package com.galsavan.forum.ui.start

import android.view.View
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest : StartTestBase() {

    /** Saves what config.get answers now, as MainActivity does at each start. */
    private fun saveServerConfig() =
        AppConfig.saveRemoteConfig(runBlocking { ForumRepository().configGet(AppConfig.deviceId) })

    @Test
    fun skipOpensMainAtOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(splash.requireViewById<TextView>(R.id.tv_skip))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashSwitchedOffByConfigGoesStraightOn() {
        server.state.config.addProperty("splash_enabled", false)
        saveServerConfig()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(splash.findViewById<View>(R.id.tv_skip))
    }
}
