/*
 * Renders a flat list that mixes category headers and forum cards, choosing the holder type from
 * each item's sealed subtype. getItemViewType, onCreateViewHolder and onBindViewHolder must agree,
 * so a header type always gets a HeaderViewHolder and the casts during binding hold. Taps on forum
 * cards pass the Forum to onForumClick, while headers take no clicks. Diff matches headers by id
 * and forums by fid, then compares whole items by equality.
 */
package com.galsavan.forum.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.Forum
import com.galsavan.forum.databinding.ItemCategoryHeaderBinding
import com.galsavan.forum.databinding.ItemForumBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager

class ForumAdapter(
    private val onForumClick: (Forum) -> Unit
) : ListAdapter<ForumListItem, RecyclerView.ViewHolder>(Diff) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_FORUM = 1
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ForumListItem.CategoryHeader -> TYPE_HEADER
        is ForumListItem.ForumEntry -> TYPE_FORUM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER gets the forum layout, since getItemViewType only
        // ever returns these two types.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                ItemCategoryHeaderBinding.inflate(inflater, parent, false)
            )
            else -> ForumViewHolder(ItemForumBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ForumListItem.CategoryHeader -> (holder as HeaderViewHolder).bind(item)
            is ForumListItem.ForumEntry -> (holder as ForumViewHolder).bind(item.forum)
        }
    }

    private class HeaderViewHolder(
        private val binding: ItemCategoryHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ForumListItem.CategoryHeader) {
            binding.tvCategoryName.text = item.name
        }
    }

    private inner class ForumViewHolder(
        private val binding: ItemForumBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The item is fetched at tap time and checked with a safe cast, so a tap never throws
            // if that position now holds a header. NO_POSITION is skipped.
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val entry = getItem(pos) as? ForumListItem.ForumEntry
                    entry?.let { onForumClick(it.forum) }
                }
            }
        }

        fun bind(forum: Forum) {
            val ctx = binding.root.context
            ThemeManager.materialCard(binding.root, ctx)
            binding.tvName.text = forum.name
            // An empty description shows the default resource string instead, and an empty
            // lastPost subject likewise falls back to a dash.
            binding.tvDescription.text = forum.description.ifEmpty {
                ctx.getString(R.string.forum_default_desc)
            }
            // The thread and post counts go through their own format strings, and the two results
            // are joined with " · " into one stats line.
            binding.tvStats.text = ctx.getString(R.string.forum_threads_format, forum.threads) +
                " · " + ctx.getString(R.string.forum_posts_format, forum.posts)
            binding.tvLastPost.text = ctx.getString(
                R.string.forum_last_post,
                forum.lastPost.subject.ifEmpty { "-" }
            )
            Images.forumIcon(binding.ivIcon, forum.icon, forum.name, forum.fid)
        }
    }

    private object Diff : DiffUtil.ItemCallback<ForumListItem>() {
        override fun areItemsTheSame(oldItem: ForumListItem, newItem: ForumListItem): Boolean {
            // Items of different subtypes are never the same item, even when a header id equals a
            // forum fid.
            return when {
                oldItem is ForumListItem.CategoryHeader && newItem is ForumListItem.CategoryHeader ->
                    oldItem.id == newItem.id
                oldItem is ForumListItem.ForumEntry && newItem is ForumListItem.ForumEntry ->
                    oldItem.forum.fid == newItem.forum.fid
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: ForumListItem, newItem: ForumListItem): Boolean {
            return oldItem == newItem
        }
    }
}
