/*
 * Draws the thread header's hot-comments card (热门评论) from postlike.hot: one row per hot post
 * with its floor, author, like count, a manual-top badge and its text. Tapping a row jumps to the
 * floor; its buttons like it, list who liked it and, for moderators (can_top), set or unset the
 * top mark. The card is hidden when the feature is off or the list is empty.
 */
package com.galsavan.forum.ui.thread

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.HotPostsData
import com.galsavan.forum.util.toast

object HotPostsRenderer {

    fun render(
        activity: ThreadDetailActivity,
        card: LinearLayout,
        list: LinearLayout,
        subtitle: TextView,
        data: HotPostsData,
        onJump: (Int) -> Unit,
        onLike: (Int) -> Unit,
        onSetTop: (Int, Boolean) -> Unit,
        onUsers: (Int) -> Unit,
    ) {
        list.removeAllViews()
        if (data.enabled != 1 || data.items.isEmpty()) {
            card.visibility = View.GONE
            return
        }
        card.visibility = View.VISIBLE
        subtitle.text = activity.getString(R.string.hot_posts_subtitle, data.threshold)
        val d = DpConverter(activity)
        for (item in data.items) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, d(6), 0, d(6))
                setOnClickListener { onJump(item.pid) }
            }
            val head = TextView(activity).apply {
                val badge = if (item.isManual == 1) " · " + activity.getString(R.string.hot_badge) else ""
                text = activity.getString(R.string.hot_floor_format, item.position, item.author) + badge
                setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
                textSize = 12f
            }
            val body = TextView(activity).apply {
                text = item.message
                maxLines = 3
                textSize = 14f
            }
            val actions = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            fun action(label: String, onClick: () -> Unit) = TextView(activity).apply {
                text = label
                textSize = 12f
                setTextColor(ContextCompat.getColor(activity, R.color.primary))
                setPadding(0, d(4), d(16), d(4))
                setOnClickListener { onClick() }
                actions.addView(this)
            }
            action(activity.getString(R.string.hot_like_format, item.likeCount)) {
                // The server's can_like is 0 for a guest, who gets the login hint instead.
                if (data.canLike == 1) onLike(item.pid)
                else toast(activity, R.string.hot_need_login)
            }
            if (data.canView == 1) action(activity.getString(R.string.hot_users_title)) { onUsers(item.pid) }
            if (data.canTop == 1) {
                val manual = item.isManual == 1
                action(activity.getString(if (manual) R.string.hot_unset else R.string.hot_set)) { onSetTop(item.pid, manual) }
            }
            row.addView(head)
            row.addView(body)
            row.addView(actions)
            list.addView(row)
        }
    }
}
