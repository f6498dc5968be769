/*
 * Runs a thread search screen that switches between a discover panel and a paged result list. The
 * discover panel holds recent-search chips and a ranked hot-keyword list. Typing, a history chip
 * or a hot row all lead to doSearch, which records the keyword, shows the result views and calls
 * refresh for page one; scrolling near the bottom calls loadMore for later pages. The fields
 * keyword, page, hasMore, loadingMore and items are shared state, and an empty keyword means the
 * discover panel is showing. Network calls run inside launch and come back from repository.safe as
 * an ApiResult Success or Error.
 */
package com.galsavan.forum.ui.search

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.HotKeyword
import com.galsavan.forum.data.Thread
import com.galsavan.forum.databinding.ActivitySearchBinding
import com.galsavan.forum.ui.adapter.ThreadAdapter
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.util.SearchHistory
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 帖子搜索页：按关键词搜索帖子，结果分页加载。
 * 可通过 [EXTRA_FID] 限定在某个版块内搜索。
 */
class SearchActivity : BaseActivity() {

    companion object {
        /** 指定搜索的版块 fid；不传则全站搜索。 */
        const val EXTRA_FID = "fid"
    }

    private lateinit var binding: ActivitySearchBinding
    /**
     * Must be created before showDiscover runs, because showDiscover calls submitList on it.
     */
    private lateinit var adapter: ThreadAdapter

    val repository = ForumRepository()

    /**
     * 0 means no board limit; refresh and loadMore send null instead of any value that is not
     * positive.
     */
    var fid = 0
    /**
     * Holds the last submitted search, not the live text box, and is empty in discover mode;
     * loadMore, pull-to-refresh and the text watcher all check it.
     */
    var keyword = ""
    /**
     * Number of the last page loaded successfully; loadMore advances it only on success, so a
     * failed load retries the same page.
     */
    private var page = 1
    private var hasMore = true
    /**
     * Stops overlapping loadMore calls, because onScrolled fires many times while the user drags.
     */
    private var loadingMore = false
    /**
     * Bumped by each refresh, so a page load started for an earlier result list is not applied.
     */
    private var searchGen = 0
    /**
     * The accumulated result list owned here; the adapter only ever receives toList copies of it.
     */
    private val items = mutableListOf<Thread>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ThemeManager.applyStatusBar(window, this)

        // 搜索框左侧留出屏幕宽 3% 的间距。
        run {
            // A screen 1080 px wide gives 32.4, truncated to 32 px. The cast assumes the parent is
            // a LinearLayout, and the params object is changed in place.
            val dx = (resources.displayMetrics.widthPixels * 0.03f).toInt()
            val lp = binding.etKeyword.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = dx
        }

        // A missing extra yields 0, which means a site-wide search.
        fid = intent.getIntExtra(EXTRA_FID, 0)

        adapter = ThreadAdapter { openThread(it.tid) }
        binding.rvResults.layoutManager = LinearLayoutManager(this)
        binding.rvResults.adapter = adapter
        binding.rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, so upward drags and the dy of 0 at layout never
                // page.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Prefetch threshold: with 20 items, showing position 17 already triggers
                // loadMore.
                if (lm.findLastVisibleItemPosition() >= adapter.itemCount - 3) loadMore()
            }
        })

        binding.btnBack.setOnClickListener { finish() }
        binding.btnSearch.setOnClickListener { doSearch() }
        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { doSearch(); true } else false
        }
        // 清空输入框时回到发现页（最近搜索 + 热门搜索），而非停留在结果页。
        binding.etKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Fires only while a search is active; showDiscover empties keyword, so more edits
                // to an empty box do not repeat it.
                if ((s?.toString() ?: "").trim().isEmpty() && keyword.isNotEmpty()) showDiscover()
            }
        })
        binding.tvClearHistory.setOnClickListener {
            SearchHistory.clear(this)
            renderHistory()
        }
        binding.swipeRefresh.setOnRefreshListener {
            // In discover mode the spinner is stopped at once and only the hot list is reloaded.
            if (keyword.isNotEmpty()) refresh() else { binding.swipeRefresh.isRefreshing = false; loadHot() }
        }

        renderHistory()
        // showDiscover must come after the adapter setup, since it submits an empty list.
        loadHot()
        showDiscover()   // 进来默认展示“最近搜索 + 热门搜索”，搜索后才切到结果列表
    }

    /** 渲染最近搜索；为空时显示空提示。 */
    private fun renderHistory() {
        val group = binding.chipHistory
        // Rebuilt from scratch so that added or cleared entries never leave stale chips.
        group.removeAllViews()
        val words = SearchHistory.all(this)
        binding.tvHistoryEmpty.visibility = if (words.isEmpty()) View.VISIBLE else View.GONE
        val density = resources.displayMetrics.density
        // Falls back to one fixed colour when the selector resource cannot be resolved.
        val chipTextColors = ContextCompat.getColorStateList(this, R.color.chip_text_selector)
            ?: ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_secondary))
        for (kw in words) {
            val chip = Chip(this).apply {
                text = kw
                isCheckable = false
                isCloseIconVisible = false
                isClickable = true
                isFocusable = true
                textSize = 12f
                // A very large radius gives a full pill shape; the 32 min height is in dp, scaled
                // to pixels by density.
                chipCornerRadius = 999f
                chipMinHeight = 32f * density
                chipStrokeWidth = 0f          // 去掉描边，纯填充药丸
                setChipBackgroundColorResource(R.color.chip_bg_selector)
                setTextColor(chipTextColors)
                // Each chip's lambda captures its own kw.
                setOnClickListener { search(kw) }
            }
            group.addView(chip)
        }
    }

    /** 拉取热门搜索关键词并渲染为排名列表。 */
    private fun loadHot() {
        launch {
            binding.tvHotLoading.visibility = View.VISIBLE
            binding.tvHotEmpty.visibility = View.GONE
            // Asks for 10 keywords; both result branches hide the loading text shown above.
            when (val r = repository.safe { repository.searchHot(10) }) {
                is ApiResult.Success -> {
                    binding.tvHotLoading.visibility = View.GONE
                    renderHot(r.data.keywords)
                }
                is ApiResult.Error -> {
                    binding.tvHotLoading.visibility = View.GONE
                    // The error message reuses the empty-state text view.
                    binding.tvHotEmpty.setText(R.string.search_hot_failed)
                    binding.tvHotEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    /** 用代码构造排名项：左侧彩色数字徽标 + 关键词 + 右侧热度，点击按关键词搜索或打开对应帖子。 */
    private fun renderHot(list: List<HotKeyword>) {
        // Rows are cleared before the empty check, so an empty response also removes old rows.
        binding.hotList.removeAllViews()
        if (list.isEmpty()) {
            binding.tvHotEmpty.setText(R.string.search_hot_empty)
            binding.tvHotEmpty.visibility = View.VISIBLE
            return
        }
        binding.tvHotEmpty.visibility = View.GONE
        val density = resources.displayMetrics.density
        list.forEachIndexed { index, item ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                isClickable = true
                isFocusable = true
                // The 7 dp padding is converted to pixels, e.g. at density 2.75 it gives 19.25,
                // truncated to 19 px.
                setPadding(0, (7 * density).toInt(), 0, (7 * density).toInt())
            }
            // 名次徽标：前三名各用不同底色，其余灰色。
            val rank = TextView(this).apply {
                text = (index + 1).toString()
                textSize = 12f
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.white))
                val size = (22 * density).toInt()
                layoutParams = LinearLayout.LayoutParams(size, size)
                // mutate keeps the colour set on this badge from changing the drawable shared by
                // other badges; if the resource is not a GradientDrawable, the background becomes
                // null.
                background = (ContextCompat.getDrawable(this@SearchActivity, R.drawable.bg_hot_rank)
                    ?.mutate() as? GradientDrawable)?.apply { setColor(rankColor(index)) }
            }
            // 关键词占满剩余空间，过长省略。
            val word = TextView(this).apply {
                text = item.word
                textSize = 14f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.text_primary))
                // Width 0 with weight 1 lets the word take the leftover space while the heat text
                // stays at its own size on the right.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    .apply { marginStart = (12 * density).toInt() }
            }
            val heat = TextView(this).apply {
                text = formatHeat(item.heat)
                textSize = 11f
                setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.text_hint))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginStart = (8 * density).toInt() }
            }
            row.addView(rank)
            row.addView(word)
            row.addView(heat)
            row.setOnClickListener {
                when {
                    // A word shorter than 2 characters would fail doSearch's minimum, so the row
                    // falls back to opening its thread, or shows the same min-length toast when
                    // tid is not positive.
                    item.word.length >= 2 -> search(item.word)
                    item.tid > 0 -> openThread(item.tid)
                    else -> toast(R.string.search_min_length)
                }
            }
            binding.hotList.addView(row)
        }
    }

    /**
     * The index is zero-based, so ranks 1 to 3 get their own colours and all later ranks share the
     * fourth.
     */
    private fun rankColor(index: Int): Int = when (index) {
        0 -> 0xFFE8546B.toInt()
        1 -> 0xFFF5A623.toInt()
        2 -> 0xFF3A7AF3.toInt()
        else -> 0xFFB6C0D0.toInt()
    }

    /** 热度格式化：≥1 万显示“N 万”，正数显示原值，否则为空。 */
    private fun formatHeat(value: Int): String = when {
        // 25000 gives 2.5, which is passed to the format resource; 9999 shows as "9999"; zero or
        // negative shows nothing.
        value >= 10000 -> getString(R.string.search_heat_wan, value / 10000.0)
        value > 0 -> value.toString()
        else -> ""
    }

    /** 点击最近搜索/热门搜索项：填入关键词并立即执行搜索。 */
    private fun search(kw: String) {
        // The non-empty text does not trigger the watcher's return to discover; the selection puts
        // the cursor at the end.
        binding.etKeyword.setText(kw)
        binding.etKeyword.setSelection(kw.length)
        doSearch()
    }

    /** 切回发现页：清空结果、恢复最近搜索/热门搜索面板。 */
    private fun showDiscover() {
        // An empty keyword also disables loadMore and sends pull-to-refresh to the hot list.
        keyword = ""
        page = 1
        hasMore = true
        items.clear()
        adapter.submitList(emptyList())
        binding.discoverPanel.visibility = View.VISIBLE
        binding.swipeRefresh.visibility = View.GONE
        binding.tvResultCount.visibility = View.GONE
        binding.tvEmpty.visibility = View.GONE
        renderHistory()
    }

    /** 切到结果页：隐藏发现面板，显示结果列表与数量。 */
    private fun showResults() {
        binding.discoverPanel.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.tvResultCount.visibility = View.VISIBLE
    }

    /** 触发一次新搜索；关键词过短给提示。 */
    private fun doSearch() {
        // Trimmed first, so " a " counts as one character and is rejected.
        val kw = binding.etKeyword.text?.toString()?.trim().orEmpty()
        if (kw.length < 2) {
            toast(R.string.search_min_length)
            return
        }
        // 记入最近搜索。
        SearchHistory.add(this, kw)
        // Set before refresh, because refresh reads keyword for its request.
        keyword = kw
        showResults()
        refresh()
    }

    /** 重置并拉取第一页搜索结果。 */
    private fun refresh() {
        launch {
            binding.swipeRefresh.isRefreshing = true
            // Page 1 is requested directly; page is reset to match once it loads.
            searchGen++
            hasMore = true
            when (val r = repository.safe { repository.searchThread(keyword, if (fid > 0) fid else null, 1) }) {
                is ApiResult.Success -> {
                    // Cleared only on success, so a failed refresh keeps the previous results on
                    // screen.
                    items.clear()
                    items.addAll(r.data.items)
                    page = 1
                    // 每次用新列表实例提交，保证 DiffUtil 始终产出差异。
                    adapter.submitList(items.toList())
                    hasMore = r.data.pagination.hasMore
                    binding.tvResultCount.text = getString(R.string.search_result_count, r.data.pagination.total)
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
            // Runs after either branch, so the spinner never stays on after an error.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /** 上拉分页加载下一页。 */
    private fun loadMore() {
        launch {
            // Returns early when a load is running, no pages remain or discover mode is showing.
            if (loadingMore || !hasMore || keyword.isEmpty()) return@launch
            loadingMore = true
            // After page 1 has loaded, this requests page 2.
            val next = page + 1
            val gen = searchGen
            when (val r = repository.safe { repository.searchThread(keyword, if (fid > 0) fid else null, next) }) {
                is ApiResult.Success -> if (gen == searchGen) {
                    page = next
                    hasMore = r.data.pagination.hasMore
                    items.addAll(r.data.items)
                    adapter.submitList(items.toList())
                }
                is ApiResult.Error -> if (gen == searchGen) toast(R.string.load_more_failed)
            }
            // Reset after both outcomes, so the next scroll can try again after a failure.
            loadingMore = false
        }
    }

    private fun openThread(tid: Int) {
        // The thread id is passed under the "tid" key.
        startActivity(Intent(this, ThreadDetailActivity::class.java).putExtra("tid", tid))
    }
}
