/*
 * Shows a fixed list of users as card rows, each with a name, a UID and time line, a follow state
 * and an avatar, and reports the tapped user to the caller's callback.
 */
package com.galsavan.forum.ui.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.UserBrief
import com.galsavan.forum.databinding.ItemUserRowBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil

/** 粉丝 / 关注列表项 */
internal class UserRowAdapter(
    private val items: List<UserBrief>,
    private val onClick: (UserBrief) -> Unit,
) : RecyclerView.Adapter<UserRowAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemUserRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemUserRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val u = items[position]
        val ctx = holder.binding.root.context
        // Card styling is applied on every bind because recycled holders reach this method again.
        ThemeManager.materialCard(holder.binding.root, ctx)

        // A blank username falls back to the UID, so uid 42 shows "#42".
        holder.binding.tvName.text = u.username.ifEmpty { "#${u.uid}" }
        val time = if (u.dateline > 0) TimeUtil.short(u.dateline) else ""
        // The filter drops an empty time, so a dateline of 0 gives "UID 42" with no trailing
        // separator.
        holder.binding.tvUid.text = listOf("UID ${u.uid}", time).filter { it.isNotEmpty() }.joinToString(" · ")
        // Only a value of exactly 1 counts as followed; any other value shows the not-followed
        // text.
        holder.binding.tvFollowState.setText(
            if (u.followed == 1) R.string.user_list_followed else R.string.user_list_not_followed
        )
        Images.avatar(holder.binding.ivAvatar, u.avatar, u.username, u.uid)
        // The listener is reset on every bind so a recycled row reports the user it now shows.
        holder.binding.root.setOnClickListener { onClick(u) }
    }

    override fun getItemCount(): Int = items.size
}
