/*
 * Shared set-up of the reading area's screen tests: a fresh stub server per test, screens launched
 * through Robolectric with their intent, and helpers to run the main looper after a tap.
 */
package com.galsavan.forum.ui.reading

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.ScreenTest
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

abstract class ReadingTestBase : ScreenTest() {
    inline fun <reified A : Activity> launch(configure: Intent.() -> Unit = {}): A =
        Robolectric.buildActivity(A::class.java, Intent(app, A::class.java).apply(configure)).setup().get()

    fun detail(tid: Int): ThreadDetailActivity = launch<ThreadDetailActivity> { putExtra("tid", tid) }.also { a ->
        val rv = a.v<RecyclerView>(com.galsavan.forum.R.id.rv_posts)
        TestForum.waitUntil { (rv.adapter?.itemCount ?: 0) > 1 }
    }

    fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    fun View.text(id: Int): String = v<TextView>(id).text.toString()

    /** Lays the list out tall enough that every row is bound, then returns the row at [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun lastStarted(a: Activity): Intent? = generateSequence { shadowOf(a).nextStartedActivity }.lastOrNull()

    /** The first visible view under this one whose text is [text]. */
    fun View.byText(text: String): View? = when {
        visibility != View.VISIBLE -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).byText(text) }
        else -> null
    }

    /** The dialog on top, as the app's MaterialAlertDialogBuilder made it. */
    fun dialog(): androidx.appcompat.app.AlertDialog =
        org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    /** Taps item [i] of the dialog's list, then runs the looper. */
    fun androidx.appcompat.app.AlertDialog.pick(i: Int) {
        listView.performItemClick(listView.adapter.getView(i, null, listView), i, i.toLong()); idle()
    }

    fun androidx.appcompat.app.AlertDialog.ok() = click(getButton(android.content.DialogInterface.BUTTON_POSITIVE))

    /** Whether a visible text on screen (the TipOverlay bubbles included) contains [text]. */
    fun Activity.shows(text: String): Boolean {
        fun walk(v: View): Boolean = (v is TextView && v.visibility == View.VISIBLE && v.text.contains(text)) ||
            (v is ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) })
        return walk(window.decorView)
    }
}
