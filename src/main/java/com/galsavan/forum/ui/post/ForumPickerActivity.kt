/*
 * Lets a logged-in user pick a forum. It loads the whole forum list once, flattens it into one
 * list, and narrows that list on every edit of the search box before handing it to the
 * RecyclerView adapter. `allForums` holds the unfiltered data and `shown` holds the current
 * filtered view; the activity owns both and rewrites them in place. Tapping a row sets an OK
 * result and closes the screen, while the toolbar's back arrow closes it without setting any
 * result.
 */
package com.galsavan.forum.ui.post

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.Forum
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityForumPickerBinding
import com.galsavan.forum.databinding.ItemForumPickerBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 选择板块。返回 [EXTRA_FID] 与 [EXTRA_FORUM_NAME]
 */
class ForumPickerActivity : BaseActivity() {

    companion object {
        const val EXTRA_FID = "picker_fid"
        const val EXTRA_FORUM_NAME = "picker_forum_name"
    }

    private val repository = ForumRepository()
    private lateinit var binding: ActivityForumPickerBinding
    private lateinit var adapter: PickerAdapter
    private val allForums = mutableListOf<Forum>()
    private val shown = mutableListOf<Forum>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForumPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // This check runs before `adapter` is assigned, so after this return the lateinit
        // `adapter` stays unset and nothing below may run.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // `setResult` must come before `finish` so the caller receives the chosen forum.
        adapter = PickerAdapter { forum ->
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra(EXTRA_FID, forum.fid)
                    .putExtra(EXTRA_FORUM_NAME, forum.name),
            )
            finish()
        }
        binding.rvForums.layoutManager = LinearLayoutManager(this)
        binding.rvForums.adapter = adapter
        // This loading placeholder stays until `applyFilter` recomputes the visibility and text.
        binding.tvEmpty.isVisible = true
        binding.tvEmpty.text = getString(R.string.forum_picker_loading)

        // Each edit re-filters the full `allForums` list immediately, with no delay between
        // keystrokes.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyFilter(s?.toString().orEmpty())
            }
        })

        load()
    }

    private fun load() {
        launch {
            showLoading()
            when (val r = repository.safe { repository.forumList() }) {
                is ApiResult.Success -> {
                    // Clearing first keeps a repeated `load` from duplicating forums.
                    allForums.clear()
                    // A forum with an empty `categoryName` inherits its category's name, so a
                    // forum under category "X" becomes "X" for both search and the category label.
                    r.data.categories.forEach { cat ->
                        cat.forums.forEach { f ->
                            allForums.add(
                                if (f.categoryName.isEmpty()) f.copy(categoryName = cat.name) else f,
                            )
                        }
                    }
                    // Reapplies whatever text is already in the box, so a keyword typed while
                    // loading still filters the fresh list.
                    applyFilter(binding.etSearch.text?.toString().orEmpty())
                }
                is ApiResult.Error -> {
                    showError(r.code, r.message)
                    // On error, `allForums` and the adapter keep their previous contents; only the
                    // empty-state text changes.
                    binding.tvEmpty.isVisible = true
                    binding.tvEmpty.text = getString(R.string.forum_picker_load_failed)
                }
            }
            hideLoading()
        }
    }

    /**
     * The keyword is trimmed, and a blank keyword shows everything. Otherwise a forum is kept if
     * its name, category or description contains the keyword, ignoring case. For example, " news "
     * matches a forum named "World News".
     */
    private fun applyFilter(keyword: String) {
        val k = keyword.trim()
        shown.clear()
        shown.addAll(
            allForums.filter {
                k.isEmpty() ||
                    it.name.contains(k, true) ||
                    it.categoryName.contains(k, true) ||
                    it.description.contains(k, true)
            },
        )
        // The adapter gets a copy, so a later `shown.clear()` cannot change the adapter's data.
        adapter.submit(shown.toList())
        binding.tvCount.text = getString(R.string.forum_picker_total, shown.size)
        binding.tvEmpty.isVisible = shown.isEmpty()
        // The empty text tells "nothing loaded" apart from "no match". It is only visible when
        // `shown` is empty.
        binding.tvEmpty.text = if (allForums.isEmpty()) {
            getString(R.string.forum_picker_load_failed)
        } else {
            getString(R.string.forum_picker_empty)
        }
    }

    private inner class PickerAdapter(
        private val onClick: (Forum) -> Unit,
    ) : RecyclerView.Adapter<PickerAdapter.VH>() {

        private var data: List<Forum> = emptyList()

        /**
         * Replaces the whole list and redraws every row.
         */
        fun submit(list: List<Forum>) {
            data = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemForumPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(data[position])

        inner class VH(private val b: ItemForumPickerBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                // The listener is set once per holder, so the position is read at click time
                // because holders are reused. `NO_POSITION` is returned while the item is gone or
                // awaiting layout.
                b.root.setOnClickListener {
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) onClick(data[pos])
                }
            }

            fun bind(forum: Forum) {
                val ctx = b.root.context
                ThemeManager.materialCard(b.root, ctx)
                b.tvName.text = forum.name
                b.tvDesc.text = forum.description.ifEmpty {
                    ctx.getString(R.string.forum_picker_desc_default)
                }
                b.tvCategory.text = forum.categoryName.ifEmpty {
                    ctx.getString(R.string.nav_forums)
                }
                b.tvThreads.text = ctx.getString(R.string.forum_picker_count, forum.threads)
                Images.forumIcon(b.ivIcon, forum.icon, forum.name, forum.fid)
            }
        }
    }
}
