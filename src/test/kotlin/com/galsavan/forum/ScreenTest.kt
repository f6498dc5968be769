/*
 * Test helper: what the screen tests' bases (the TestBase classes under ui) share. A fresh stub
 * server per test (TestForum.start), with xiaoming signed in when the base asks for it, stopped
 * after the test; the test's application; running the main looper after a tap; every view under a
 * root in layout order; and a user's coins (extcredits2) as the stub server holds them.
 */
package com.galsavan.forum

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.galsavan.forum.stub.ForumServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

abstract class ScreenTest(private val signedIn: Boolean = false) {
    lateinit var server: ForumServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before fun startServer() {
        server = TestForum.start()
        if (signedIn) TestForum.login()
    }

    @After fun stopServer() = server.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(v: View) { v.performClick(); idle() }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun coins(username: String = "xiaoming") = server.state.credit(server.state.userByName(username)!!, "extcredits2")
}
