/*
 * Hands a header view, built and filled by its caller, to the list as a fixed first row; the
 * adapter never alters its content.
 */
package com.galsavan.forum.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.databinding.ItemThreadHeaderBinding

/**
 * 列表页顶部头部适配器：固定只有一项，直接展示传入的头部 View。
 */
class ThreadHeaderAdapter(
    private val binding: ItemThreadHeaderBinding
) : RecyclerView.Adapter<ThreadHeaderAdapter.HeaderViewHolder>() {

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        // 直接返回 root，并保证其宽度撑满列表、高度自适应。
        val root = binding.root
        /**
         * Params are replaced unless they are already RecyclerView params with full width; the
         * replacement is full width with wrap-content height.
         */
        if (root.layoutParams !is RecyclerView.LayoutParams ||
            (root.layoutParams as RecyclerView.LayoutParams).width != ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            root.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return HeaderViewHolder(root)
    }

    /**
     * There is nothing to bind, since the caller owns the view's content.
     */
    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = 1
}
