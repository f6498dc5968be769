/*
 * Shared set-up of the games' screen tests: a fresh stub server per test with xiaoming signed in,
 * screens launched with Robolectric, and helpers to find views and text on a screen, tap buttons by
 * their label, answer dialogs, and call the stub server as a second user.
 */
package com.galsavan.forum.ui.games

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galsavan.forum.ScreenTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

abstract class GameTestBase : ScreenTest(signedIn = true) {
    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    /** The intent that [open] starts from a plain activity (a screen's own open function). */
    fun started(open: (Activity) -> Unit): android.content.Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(host)
        return shadowOf(host).nextStartedActivity
    }

    fun texts(a: Activity): List<String> = views(a.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    fun screenHas(a: Activity, part: String) = texts(a).any { part in it }

    inline fun <reified V : View> find(a: Activity): V = views(a.window.decorView).filterIsInstance<V>().first()

    /** Taps the last view on screen whose text is [label]. */
    fun tap(a: Activity, label: String) {
        views(a.window.decorView).filterIsInstance<TextView>().last { it.text.toString() == label }.performClick()
        idle()
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun dialogText(): String = views(dialog().window!!.decorView).filterIsInstance<TextView>().joinToString("\n") { it.text.toString() }

    fun answer(which: Int = DialogInterface.BUTTON_POSITIVE) { dialog().getButton(which).performClick(); idle() }

    /** Signs [username] in on the stub server directly and returns a session token. */
    fun tokenOf(username: String): String = server.state.openSession(server.state.userByName(username)!!.uid).token

    /** Posts an act to the stub server as the holder of [token]; returns the reply envelope. */
    fun call(token: String, act: String, vararg body: Pair<String, Any>): JsonObject {
        val conn = URL("${server.baseUrl}index.php?act=$act").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("X-Token", token)
        val json = JsonObject().apply { body.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) } }
        conn.outputStream.use { it.write(json.toString().toByteArray()) }
        return conn.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }
}
