/*
 * The home screen's forum shortcuts: one cell per forum (icon and name) in HomeFragment's
 * four-column grid. submit replaces the whole list, and a tap reports that cell's Forum through
 * onClick.
 */
package com.galsavan.forum.ui.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.data.Forum
import com.galsavan.forum.databinding.ItemForumEntryBinding
import com.galsavan.forum.util.Images

class ForumEntryAdapter(
    private val onClick: (Forum) -> Unit
) : RecyclerView.Adapter<ForumEntryAdapter.ViewHolder>() {

    /**
     * submit stores the list it is given as is, so cells bind from whatever that list holds when
     * they are laid out.
     */
    private var items: List<Forum> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<Forum>) {
        items = list
        // Every cell is rebound on each submit because the old and new lists are never compared.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemForumEntryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // While the holder is being removed, or the data has just changed and layout has
                // not run yet, the position is NO_POSITION, so the tap is ignored rather than
                // indexing items with -1.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick(items[pos])
            }
        }

        fun bind(forum: Forum) {
            binding.tvName.text = forum.name
            Images.forumIcon(binding.ivIcon, forum.icon, forum.name, forum.fid)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemForumEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * position comes from RecyclerView and is always below getItemCount, which reads the same
     * items list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
