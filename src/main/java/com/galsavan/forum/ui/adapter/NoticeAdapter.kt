/*
 * Shows notices as themed cards in a list that refreshes by diffing each submitted list against
 * the previous one. ListAdapter holds the current list. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the notice at that position to ViewHolder.bind, which sets the text,
 * unread dot, category badge and avatar. Taps are resolved to a notice only when they happen, by
 * reading the holder's current position.
 */
package com.galsavan.forum.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.Notice
import com.galsavan.forum.databinding.ItemNoticeBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil

class NoticeAdapter(
    private val onItemClick: (Notice) -> Unit
) : ListAdapter<Notice, NoticeAdapter.ViewHolder>(Diff) {

    /**
     * Inner so the holder can reach the outer getItem and onItemClick.
     */
    inner class ViewHolder(private val binding: ItemNoticeBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder rather than in bind, because the notice is looked up when the
            // tap occurs.
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // NO_POSITION is returned while the row is being removed or the adapter has not
                // laid it out yet, so such taps are ignored.
                if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))
            }
        }

        fun bind(notice: Notice) {
            val ctx = binding.root.context
            ThemeManager.materialCard(binding.root, ctx)
            binding.tvSubject.text = notice.subject
            binding.tvMessage.text = notice.message
            binding.tvTime.text = TimeUtil.short(notice.dateline)
            // Only an isRead value of exactly 0 shows the dot; any other number hides it.
            binding.vUnreadDot.visibility = if (notice.isRead == 0) View.VISIBLE else View.GONE

            // Unlisted categories, and case variants such as "Reply", fall through to the generic
            // icon and the "other" tag.
            val (iconRes, tagRes) = categoryMeta(notice.category)
            binding.ivTypeBadge.setImageResource(iconRes)
            // The tint is set on every bind because holders are reused across notices.
            binding.ivTypeBadge.setColorFilter(ContextCompat.getColor(ctx, R.color.primary_dark))
            binding.tvTag.text = ctx.getString(tagRes)

            Images.avatar(binding.ivAvatar, notice.avatar, notice.fromUser, notice.fromUid)
        }

        // Maps a notice category to its badge icon and tag label
        private fun categoryMeta(category: String): Pair<Int, Int> = when (category) {
            "reply" -> R.drawable.ic_notice_reply to R.string.notice_tag_reply
            "like" -> R.drawable.ic_notice_like to R.string.notice_tag_like
            "pm" -> R.drawable.ic_notice_pm to R.string.notice_tag_pm
            "favorite" -> R.drawable.ic_notice_favorite to R.string.notice_tag_favorite
            "system" -> R.drawable.ic_notice_system to R.string.notice_tag_system
            else -> R.drawable.ic_notice to R.string.notice_tag_other
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Rows match by id, and a matched row is rebound only when the notices are not equal.
     */
    private object Diff : DiffUtil.ItemCallback<Notice>() {
        override fun areItemsTheSame(oldItem: Notice, newItem: Notice) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Notice, newItem: Notice) = oldItem == newItem
    }
}
