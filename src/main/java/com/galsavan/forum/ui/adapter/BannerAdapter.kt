/*
 * Shows banners as a diffed list. Each row binds the banner's title and image, and a tap reports
 * that Banner through onItemClick. Across list updates, rows are matched by id and redrawn only
 * when the Banner itself differs by equality.
 */
package com.galsavan.forum.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.data.Banner
import com.galsavan.forum.databinding.ItemBannerBinding
import com.galsavan.forum.util.Images

class BannerAdapter(
    private val onItemClick: (Banner) -> Unit
) : ListAdapter<Banner, BannerAdapter.ViewHolder>(Diff) {

    inner class ViewHolder(private val binding: ItemBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder and looks up the item at tap time, so a recycled
            // holder reports the banner it shows now. NO_POSITION is skipped because it occurs
            // while the row is being removed or the list is mid-update.
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(pos))
                }
            }
        }

        fun bind(banner: Banner) {
            binding.tvBannerTitle.text = banner.title
            Images.photoBanner(binding.ivBanner, banner.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object Diff : DiffUtil.ItemCallback<Banner>() {
        override fun areItemsTheSame(oldItem: Banner, newItem: Banner) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Banner, newItem: Banner) = oldItem == newItem
    }
}
