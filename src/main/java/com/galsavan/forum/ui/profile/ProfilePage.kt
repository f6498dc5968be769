/*
 * The scaffold of the profile pages whose view is built in code. ProfilePage is the one of the
 * credit exchange, credit log, live centre, friends and QQ bot pages: a vertical root on the
 * page's background, a toolbar with the title and ic_back that closes the page, tinted by
 * ThemeManager, and a padded vertical body; scrolling() puts the body under the rest of the root
 * in a NestedScrollView and answers the root. setScrollPage is the one of the VIP and wallet
 * pages: a toolbar with the AppCompat back arrow over the given content in a ScrollView, as the
 * activity's content view. profileLine is their text line (primary or secondary colour).
 */
package com.galsavan.forum.ui.profile

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.galsavan.forum.R
import com.galsavan.forum.util.ThemeManager
import com.google.android.material.appbar.MaterialToolbar

internal class ProfilePage(
    private val activity: Activity,
    titleRes: Int,
    background: Int = ContextCompat.getColor(activity, R.color.background),
) {
    val root = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(background)
    }
    val toolbar = MaterialToolbar(activity).apply {
        title = activity.getString(titleRes)
        navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back)
        setNavigationOnClickListener { activity.finish() }
    }
    val body = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        root.addView(toolbar, LinearLayout.LayoutParams(MATCH, WRAP))
        ThemeManager.tintToolbar(toolbar, activity)
    }

    private fun dp(v: Int): Int = (v * activity.resources.displayMetrics.density + 0.5f).toInt()

    /** Pads the body by these dp and answers this page. */
    fun padBody(side: Int, top: Int, bottom: Int = 24) = apply { body.setPadding(dp(side), dp(top), dp(side), dp(bottom)) }

    /** Full width, own height, set off by [topDp] from the item above. */
    fun block(topDp: Int) = LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(topDp) }

    fun scrolling(): View {
        root.addView(NestedScrollView(activity).apply { addView(body) }, LinearLayout.LayoutParams(MATCH, 0, 1f))
        return root
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

internal fun Activity.setScrollPage(titleRes: Int, content: LinearLayout) {
    val toolbar = MaterialToolbar(this).apply {
        setTitle(titleRes)
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        setNavigationOnClickListener { finish() }
    }
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(toolbar)
        addView(ScrollView(context).apply { addView(content) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    })
    ThemeManager.applyStatusBar(window, this)
    ThemeManager.tintToolbar(toolbar, this)
}

internal fun Context.profileLine(s: String, secondary: Boolean = false, size: Float = 14f, color: Int? = null) = TextView(this).apply {
    text = s
    textSize = size
    setTextColor(color ?: ContextCompat.getColor(context, if (secondary) R.color.text_secondary else R.color.text_primary))
}
