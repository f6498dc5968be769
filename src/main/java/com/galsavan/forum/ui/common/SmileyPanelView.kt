/*
 * The smiley panel under a reply box or the post editor: a row of tabs, one per smiley group of the
 * remote config (AppConfig.smileyTypes), a grid of that group's smileys and a backspace key. A tap
 * on a smiley hands its code (such as {:1_1:}) to the host; the host inserts it. The panel starts
 * hidden; toggle shows or hides it, and it reads the config each time it opens.
 */
package com.galsavan.forum.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.Smiley
import com.galsavan.forum.databinding.ViewSmileyPanelContentBinding

/**
 * The content layout is inflated into this view itself. Until setup is called, taps on smileys and
 * on backspace do nothing, because both callbacks default to empty lambdas.
 */
class SmileyPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val b: ViewSmileyPanelContentBinding
    private var onSmiley: (String) -> Unit = {}
    private var onBackspace: () -> Unit = {}
    private var typeId = 0
    private val adapter = GridAdapter()

    init {
        orientation = VERTICAL
        b = ViewSmileyPanelContentBinding.inflate(LayoutInflater.from(context), this)
        b.rvSmileys.layoutManager = GridLayoutManager(context, 7)
        b.rvSmileys.adapter = adapter
        b.btnSmileyBackspace.setOnClickListener { onBackspace() }
        visibility = GONE
    }

    /** [onSmiley] gets the code of a tapped smiley, [onBackspace] runs on the backspace key. */
    fun setup(onSmiley: (String) -> Unit, onBackspace: () -> Unit) {
        this.onSmiley = onSmiley
        this.onBackspace = onBackspace
    }

    val isOpen: Boolean get() = visibility == VISIBLE

    /**
     * Content is rebuilt only when the panel opens or a tab is tapped. Config changes made while
     * the panel is open show up only after one of those.
     */
    fun toggle() {
        if (isOpen) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            render()
        }
    }

    private fun render() {
        val types = AppConfig.smileyTypes
        val smileys = AppConfig.smileys
        // The current group is kept if it still exists in the config. Otherwise the first group is
        // chosen, then the group of the first smiley, then 0. With groups 3 and 5 and a stored
        // typeId of 9, the panel switches to group 3.
        if (types.none { it.id == typeId }) typeId = types.firstOrNull()?.id ?: smileys.firstOrNull()?.typeId ?: 0
        b.smileyTabs.removeAllViews()
        val pad = (12 * resources.displayMetrics.density).toInt()
        // With no groups, a single placeholder tab (null) is shown. It is always styled as
        // selected and does nothing when tapped.
        types.ifEmpty { listOf(null) }.forEach { t ->
            b.smileyTabs.addView(TextView(context).apply {
                // A blank or missing group name falls back to the default tab label.
                text = t?.name?.ifEmpty { null } ?: context.getString(R.string.smiley_tab_default)
                gravity = Gravity.CENTER
                setPadding(pad, pad / 2, pad, pad / 2)
                val selected = t == null || t.id == typeId
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.primary else R.color.text_secondary))
                paint.isFakeBoldText = selected
                setOnClickListener {
                    if (t != null) {
                        typeId = t.id
                        render()
                    }
                }
            })
        }
        // With no groups every smiley is shown, whatever its typeId; otherwise only the selected
        // group's smileys are shown.
        val shown = if (types.isEmpty()) smileys else smileys.filter { it.typeId == typeId }
        adapter.submit(shown)
        // The grid's accessibility label tells whether the chosen group has anything to show.
        b.rvSmileys.contentDescription =
            if (shown.isEmpty()) context.getString(R.string.editor_smiley_empty) else context.getString(R.string.smiley_label)
    }

    private inner class GridAdapter : RecyclerView.Adapter<GridAdapter.VH>() {
        private var items: List<Smiley> = emptyList()

        /**
         * Replaces the whole list and redraws every cell, without any diffing.
         */
        fun submit(list: List<Smiley>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Each cell is 40 dp tall, with a sixth of that as padding on every side. At density 3
            // that is 120 px with 20 px padding.
            val size = (40 * parent.resources.displayMetrics.density).toInt()
            val pad = size / 6
            return VH(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                setPadding(pad, pad, pad, pad)
                scaleType = ImageView.ScaleType.FIT_CENTER
            })
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val s = items[position]
            val iv = holder.itemView as ImageView
            iv.contentDescription = s.code
            // An empty url falls back to an address that AppConfig.smileyUrl builds from the code.
            iv.load(s.url.ifEmpty { AppConfig.smileyUrl(s.code) })
            // The host gets the smiley's code, not its url.
            iv.setOnClickListener { onSmiley(s.code) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v)
    }
}
