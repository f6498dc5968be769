/*
 * Shared set-up of the account area's screen tests (notices, private messages, sign-in): a fresh
 * stub server per test, and small helpers to drive a screen and read what it shows.
 */
package com.galsavan.forum.ui.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galsavan.forum.ScreenTest
import org.robolectric.Shadows.shadowOf

abstract class AccountTestBase : ScreenTest() {
    val state get() = server.state

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    fun Activity.clickOn(id: Int) = click(findViewById<View>(id)!!)

    /** The next activity this one started (or null), as Robolectric recorded it. */
    fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /** Every view of type [type] on this screen, in layout order. */
    fun <V : View> Activity.allOf(type: Class<V>): List<V> {
        val out = mutableListOf<V>()
        fun walk(v: View) {
            if (type.isInstance(v)) out += type.cast(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return out
    }

    /** Every visible text on screen, the in-app tip bubbles (TipOverlay) and snackbars included. */
    fun Activity.texts(): List<String> = allOf(TextView::class.java).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    fun Activity.shows(text: String): Boolean = texts().any { it.contains(text) }

    fun Activity.showsRes(res: Int, vararg args: Any): Boolean = shows(getString(res, *args))
}
