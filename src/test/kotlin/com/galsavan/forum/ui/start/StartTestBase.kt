/*
 * Shared set-up of the start area's screen tests: a fresh stub server per test, and MainActivity
 * launched as the splash opens it, run until its first calls have come back.
 */
package com.galsavan.forum.ui.start

import android.content.Intent
import com.galsavan.forum.ScreenTest
import com.galsavan.forum.ui.MainActivity
import org.robolectric.Robolectric

abstract class StartTestBase : ScreenTest() {
    fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}
