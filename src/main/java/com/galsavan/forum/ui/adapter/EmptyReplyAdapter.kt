/*
 * Supplies one placeholder row, a tinted reply icon over two hint lines, and only while show is
 * true. The row's views are built in code rather than inflated. Nothing is bound per position
 * because the content never changes.
 */
package com.galsavan.forum.ui.adapter

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R

class EmptyReplyAdapter : RecyclerView.Adapter<EmptyReplyAdapter.EmptyViewHolder>() {

    var show: Boolean = false
        set(value) {
            // Assigning the same value returns early, so callers can set show on every update
            // without forcing a full refresh.
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = if (show) 1 else 0

    override fun getItemViewType(position: Int): Int = VIEW_TYPE_EMPTY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder {
        val context = parent.context
        // Converts dp to pixels, rounded to the nearest pixel; at density 2.75, dp(10) gives 27.5
        // + 0.5 = 28.
        fun dp(v: Int): Int = (v * context.resources.displayMetrics.density + 0.5f).toInt()

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT,
            )
            // The root spans the list width, wraps its height and is padded 56dp above and 72dp
            // below the content.
            setPadding(0, dp(56), 0, dp(72))
        }

        // One hint colour tints the icon and both text lines.
        val tint = ContextCompat.getColor(context, R.color.text_hint)
        val icon = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(dp(64), dp(64))
            setImageResource(R.drawable.ic_notice_reply)
            imageTintList = ColorStateList.valueOf(tint)
        }
        val title = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = dp(16) }
            text = context.getString(R.string.post_empty)
            setTextColor(tint)
            textSize = 17f
        }
        val sub = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = dp(10) }
            text = context.getString(R.string.m3_p33_section_unread)
            setTextColor(tint)
            textSize = 15f
        }
        root.addView(icon)
        root.addView(title)
        root.addView(sub)
        return EmptyViewHolder(root)
    }

    /**
     * There is nothing to bind, since all content was set when the holder was created.
     */
    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) = Unit

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val VIEW_TYPE_EMPTY = 100098
    }
}
