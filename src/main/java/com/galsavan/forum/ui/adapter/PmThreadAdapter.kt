/*
 * Lists private message threads from a mutable list that the caller passes in and the adapter then
 * changes in place. submit replaces the whole list and redraws every row, while append adds to the
 * end and announces only the new range. Each bind fills in fallbacks for a missing name, preview
 * or time, then attaches a click handler for that row's thread.
 */
package com.galsavan.forum.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.PmThread
import com.galsavan.forum.databinding.ItemPmThreadBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil

class PmThreadAdapter(
    private val items: MutableList<PmThread>,
    private val onClick: (PmThread) -> Unit
) : RecyclerView.Adapter<PmThreadAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemPmThreadBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = ItemPmThreadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val ctx = holder.binding.root.context
        ThemeManager.materialCard(holder.binding.root, ctx)
        // An empty username is shown as the uid, for example uid 42 becomes "#42", and the same
        // name is passed to the avatar loader.
        val name = if (item.username.isNotEmpty()) item.username else "#${item.uid}"
        holder.binding.tvUsername.text = name
        // The preview uses the message first, then the subject, then a placeholder string.
        holder.binding.tvMessage.text =
            item.message.ifEmpty { item.subject.ifEmpty { ctx.getString(R.string.pm_no_preview) } }
        // A dateline of 0 or less leaves the time blank.
        holder.binding.tvTime.text = if (item.dateline > 0) TimeUtil.short(item.dateline) else ""
        holder.binding.tvUnread.visibility = if (item.isNew > 0) View.VISIBLE else View.GONE
        Images.avatar(holder.binding.ivAvatar, "", name, item.uid)
        // Replaced on every bind so the handler captures the thread now shown in this row.
        holder.binding.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size

    fun submit(list: List<PmThread>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun append(list: List<PmThread>) {
        // Taken before adding, for example 20 existing items plus 10 new ones gives an inserted
        // range starting at 20 with a count of 10.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }
}
