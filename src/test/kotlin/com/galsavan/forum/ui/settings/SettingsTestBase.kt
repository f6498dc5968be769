/*
 * Shared set-up of the settings screen tests: a fresh stub server per test, the settings screens
 * launched through Robolectric, and finding, filling and clicking their views by the text they show
 * (the settings pages are built in code, so most of their views have no id).
 */
package com.galsavan.forum.ui.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galsavan.forum.ScreenTest
import com.galsavan.forum.util.BiometricLogin
import org.junit.Before
import org.robolectric.Robolectric

abstract class SettingsTestBase : ScreenTest() {
    /** Starts BiometricLogin anew on this test's application (after the server), as a new launch of the app would. */
    @Before fun startBiometric() {
        BiometricLogin::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, null)
        BiometricLogin.init(app)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun detail(type: String): SettingsDetailActivity = launch(
        SettingsDetailActivity::class.java,
        Intent(app, SettingsDetailActivity::class.java).putExtra(SettingsDetailActivity.EXTRA_TYPE, type),
    )

    fun Activity.views(): List<View> = views(window.decorView)

    /** Shown texts, inputs left out. */
    fun Activity.texts(): List<String> =
        views().filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }

    fun Activity.shows(text: String) = texts().any { it == text }
    fun Activity.showsPart(part: String) = texts().any { part in it }

    /** Taps the button showing [text], else the clickable row that holds a label with it; a disabled one ignores it. */
    fun Activity.click(text: String) {
        val found = views().filter { it is TextView && it !is EditText && it.isShown && it.text.toString() == text }
        var v: View? = found.firstOrNull { it is Button } ?: found.firstOrNull() ?: error("nothing shows \"$text\" in ${texts()}")
        while (v != null && !v.isClickable) v = v.parent as? View
        if (v!!.isEnabled) v.performClick()
        idle()
    }

    fun Activity.fill(vararg values: String) {
        val inputs = views().filterIsInstance<EditText>()
        values.forEachIndexed { i, s -> inputs[i].setText(s) }
    }
}
