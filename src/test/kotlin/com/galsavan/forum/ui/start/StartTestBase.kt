/*
 * Shared set-up of the start area's screen tests: a fresh stub server per test, and MainActivity
 * launched as the splash opens it, run until its first calls have come back.
 */
package com.galsavan.forum.ui.start

import android.content.Intent
import android.os.Looper
import android.view.View
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.ForumServer
import com.galsavan.forum.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

abstract class StartTestBase {
    lateinit var server: ForumServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before fun startServer() { server = TestForum.start() }
    @After fun stopServer() = server.stop()

    fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(v: View) { v.performClick(); idle() }
}
