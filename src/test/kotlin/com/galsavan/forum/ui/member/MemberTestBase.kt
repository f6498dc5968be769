/*
 * Shared set-up of the member-service screen tests: a fresh stub server per test with xiaoming
 * signed in, screens launched with Robolectric, and helpers to read the text on a screen or in the
 * latest dialog, tap a view by the text it shows, lay out a list, and read a user's coins.
 */
package com.galsavan.forum.ui.member

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.ScreenTest
import com.galsavan.forum.TestForum
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

abstract class MemberTestBase : ScreenTest(signedIn = true) {
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun shown(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }

    fun texts(a: Activity): List<String> = shown(a.window.decorView).map { it.text.toString() }
    fun has(a: Activity, part: String) = texts(a).any { part in it }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    fun dialogTexts(): List<String> = dialog()?.let { shown(it.window!!.decorView).map { v -> v.text.toString() } }.orEmpty()

    /** Taps the last shown view on [root] whose text is [label]. */
    fun tap(root: View, label: String) {
        val v = shown(root).lastOrNull { it.text.toString() == label } ?: error("nothing shows \"$label\" in ${shown(root).map { it.text }}")
        v.performClick()
        idle()
    }

    fun tap(a: Activity, label: String) = tap(a.window.decorView, label)
    /** Taps [label] in the dialog that shows it, once it is up (some open after a server answer). */
    fun tapInDialog(label: String) {
        TestForum.waitUntil { dialogTexts().contains(label) }
        tap(dialog()!!.window!!.decorView, label)
    }

    /** Lays [rv] out on a phone-sized area and returns the view of row [i]. */
    fun rowOf(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun uid(username: String = "xiaoming") = server.state.userByName(username)!!.uid
}
