/*
 * Shared set-up of the profile area's screen tests: a fresh stub server per test with xiaoming
 * signed in, screens launched with Robolectric, and helpers to find text on a screen, tap views by
 * their label, answer dialogs and read the stub server's state.
 */
package com.galsavan.forum.ui.profile

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galsavan.forum.ScreenTest
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.UserRec
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

abstract class ProfileTestBase : ScreenTest(signedIn = true) {
    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    fun texts(a: Activity): List<String> =
        views(a.window.decorView).filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }

    fun shows(a: Activity, part: String) = texts(a).any { part in it }

    /** Waits until the screen shows [part]. */
    fun await(a: Activity, part: String) = TestForum.waitUntil { shows(a, part) }

    /** Taps the last shown view whose text is [label]. */
    fun tap(a: Activity, label: String) {
        views(a.window.decorView).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == label }.performClick()
        idle()
    }

    fun inputs(a: Activity): List<EditText> = views(a.window.decorView).filterIsInstance<EditText>()

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun answer(which: Int = DialogInterface.BUTTON_POSITIVE) { dialog().getButton(which).performClick(); idle() }

    fun user(name: String): UserRec = server.state.userByName(name)!!
}
