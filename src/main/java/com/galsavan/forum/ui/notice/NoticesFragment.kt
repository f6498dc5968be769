/*
 * Shows the signed-in user's notices and private-message threads in one RecyclerView, swapping
 * between a NoticeAdapter and a PmThreadAdapter depending on currentFilter. Taps on the segment
 * buttons and filter chips change pmMode and currentFilter, then refresh() reloads page 1 from
 * ForumRepository. Scrolling near the end calls loadMore(), which fetches the next page for
 * whichever list is attached. Both lists share page, hasMore and loadingMore, so every refresh
 * resets them before new data arrives. Notices, PM threads and the new-PM dialog all open through
 * detailLauncher, whose OK result triggers another refresh.
 */
package com.galsavan.forum.ui.notice

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Notice
import com.galsavan.forum.data.NoticeListData
import com.galsavan.forum.data.PmThread
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.FragmentNoticesBinding
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.adapter.NoticeAdapter
import com.galsavan.forum.ui.adapter.PmThreadAdapter
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.safeLaunch
import com.galsavan.forum.util.snackbar
import com.galsavan.forum.util.toast

class NoticesFragment : Fragment() {
    private var _binding: FragmentNoticesBinding? = null
    /**
     * Throws IllegalStateException outside the onCreateView to onDestroyView window, because
     * onDestroyView sets _binding back to null.
     */
    private val binding: FragmentNoticesBinding get() = checkNotNull(_binding)
    private val repository = ForumRepository()
    private lateinit var adapter: NoticeAdapter
    private lateinit var pmAdapter: PmThreadAdapter
    /**
     * Local copy of the loaded notices. The adapter always gets items.toList(), a new list object,
     * never this mutable one.
     */
    private val items = mutableListOf<Notice>()
    /**
     * Handed to PmThreadAdapter at construction and read again for the PM empty-state check.
     */
    private val pmItems = mutableListOf<PmThread>()
    /**
     * Last page loaded for the list on screen. refresh and refreshPm put it back to 1, so the next
     * loadMore asks for page 2.
     */
    private var page = 1
    private var hasMore = true
    /**
     * Stops loadMore and loadMorePm from starting a second request while one is running, since
     * onScrolled fires many times during one swipe.
     */
    private var loadingMore = false
    /**
     * Bumped by every refresh, so a next-page result that arrives after the list was reloaded is
     * dropped.
     */
    private var listGen = 0
    /**
     * Holds one of the FILTER_ constants. FILTER_PM means the PM thread list is attached; any
     * other value is passed to noticeList.
     */
    private var currentFilter = FILTER_ALL
    /**
     * Drives only which top segment is highlighted. The PM chip sets currentFilter to FILTER_PM
     * while clearing pmMode, so the list shown follows currentFilter.
     */
    private var pmMode = false

    /**
     * Registered while the fragment object is built, because activity-result launchers must be
     * registered before the fragment is created.
     */
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == android.app.Activity.RESULT_OK) refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes false for attaching because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentNoticesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = NoticeAdapter { openNotice(it) }
        pmAdapter = PmThreadAdapter(pmItems) { openPm(it) }
        binding.rvNotices.layoutManager = LinearLayoutManager(requireContext())
        binding.rvNotices.adapter = adapter
        binding.rvNotices.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Ignores upward and zero scrolls, so paging only starts while moving toward the
                // end.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Fires once the last visible position is within three of the end. With 20 items
                // that means position 17 or later. itemCount comes from whichever adapter is
                // attached, so the same listener serves both modes.
                if (lm.findLastVisibleItemPosition() >= (binding.rvNotices.adapter?.itemCount ?: 0) - 3) {
                    loadMore()
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener { refresh() }
        setupUnreadIcon()
        binding.tvUnread.setOnClickListener { markAllRead() }
        binding.btnPmEntry.setOnClickListener { showNewPmDialog() }
        binding.btnEmptyPm.setOnClickListener { showNewPmDialog() }
        binding.segPm.setOnClickListener { switchSegment(true) }
        binding.segNotice.setOnClickListener { switchSegment(false) }
        setupTabs()
        // Draws the segments and chips with no unread count first; refresh then loads page 1 and
        // redraws the chips with real counts.
        renderSegments()
        renderTabs(null)
        refresh()
    }

    /** 将图标与文字内联，使其作为整体垂直居中 */
    private fun inlineIconLabel(tv: TextView, raw: String, iconRes: Int, fg: Int, iconDp: Int) {
        // mutate() gives this view its own drawable state, so the tint below does not recolor
        // other users of the same resource.
        val d = ContextCompat.getDrawable(requireContext(), iconRes)?.mutate()
        // Converts dp to pixels. At density 2.0, 16dp becomes 32px.
        val px = (iconDp * tv.resources.displayMetrics.density).toInt()
        d?.setBounds(0, 0, px, px)
        d?.setTint(fg)
        // The plain space at index 0 is the slot the icon span replaces. The thin space after it
        // keeps the label from touching the icon.
        val sp = SpannableString(" \u2009" + raw)
        // If the drawable cannot be loaded, no span is set and the label shows after an ordinary
        // leading space.
        d?.let { sp.setSpan(ImageSpan(it, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        tv.text = sp
        tv.setTextColor(fg)
    }

    private fun segmentLabel(tv: TextView, labelRes: Int, iconRes: Int, fg: Int) {
        inlineIconLabel(tv, getString(labelRes), iconRes, fg, 16)
    }

    /**
     * Gives the mark-all-read control a 24dp white icon with no label: the single thin space is
     * entirely replaced by the image span.
     */
    private fun setupUnreadIcon() {
        val d = ContextCompat.getDrawable(requireContext(), R.drawable.ic_mark_read)?.mutate()
        val px = (24 * resources.displayMetrics.density).toInt()
        d?.setBounds(0, 0, px, px)
        d?.setTint(Color.WHITE)
        val sp = SpannableString("\u2009")
        d?.let { sp.setSpan(ImageSpan(it, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        binding.tvUnread.text = sp
    }

    /** 顶部分段：选中=卡片底+主色文字，未选=透明+白色文字 */
    private fun renderSegments() {
        val active = Color.WHITE
        val primary = ContextCompat.getColor(requireContext(), R.color.primary_dark)
        // Each branch sets the background, icon tint and text color of both segments, so nothing
        // from the previous mode is left behind.
        if (pmMode) {
            binding.segPm.setBackgroundResource(R.drawable.bg_header_card)
            segmentLabel(binding.segPm, R.string.notice_tab_pm, R.drawable.ic_pm, primary)
            binding.segNotice.background = null
            segmentLabel(binding.segNotice, R.string.notices_title, R.drawable.ic_settings_bell, active)
        } else {
            binding.segNotice.setBackgroundResource(R.drawable.bg_header_card)
            segmentLabel(binding.segNotice, R.string.notices_title, R.drawable.ic_settings_bell, primary)
            binding.segPm.background = null
            segmentLabel(binding.segPm, R.string.notice_tab_pm, R.drawable.ic_pm, active)
        }
    }

    private fun switchSegment(toPm: Boolean) {
        // Tapping the segment that is already selected does nothing, so it never triggers a
        // reload.
        if (pmMode == toPm) return
        pmMode = toPm
        // Entering the PM segment always shows the PM list. Leaving it always returns to the All
        // filter, dropping any category chosen earlier.
        currentFilter = if (pmMode) FILTER_PM else FILTER_ALL
        renderSegments()
        renderTabs(null)
        refresh()
    }

    private fun setupTabs() {
        binding.tabAll.setOnClickListener { switchFilter(FILTER_ALL) }
        binding.tabSystem.setOnClickListener { switchFilter(FILTER_SYSTEM) }
        binding.tabReply.setOnClickListener { switchFilter(FILTER_REPLY) }
        binding.tabLike.setOnClickListener { switchFilter(FILTER_LIKE) }
        binding.tabPm.setOnClickListener { switchFilter(FILTER_PM) }
        binding.tabFavorite.setOnClickListener { switchFilter(FILTER_FAVORITE) }
    }

    private fun switchFilter(filter: String) {
        // Any chip tap clears the PM segment highlight. Tapping the chip that is already active
        // only redraws the tabs and skips the network call.
        if (pmMode) { pmMode = false; renderSegments() }
        if (currentFilter == filter) {
            renderTabs(null)
            return
        }
        currentFilter = filter
        renderTabs(null)
        refresh()
    }

    /**
     * At density 3, the corner radius is 24px and the active stroke is (1.5 × 3).toInt() = 4px.
     * The idle stroke is at least 1px even on screens with density below 1. An alpha of 51 gives
     * black at 20% opacity.
     */
    private fun chipBg(active: Boolean): GradientDrawable {
        val d = resources.displayMetrics.density
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // M3 紧凑小圆角
            cornerRadius = 8 * d
            if (active) {
                // 选中：secondary_container 填充 + primary 描边
                setColor(ContextCompat.getColor(requireContext(), R.color.zt_m3_secondary_container))
                setStroke((1.5f * d).toInt(), ContextCompat.getColor(requireContext(), R.color.primary))
            } else {
                setColor(ContextCompat.getColor(requireContext(), R.color.surface))
                setStroke(d.toInt().coerceAtLeast(1), Color.argb(51, 0, 0, 0))
            }
        }
    }

    /**
     * Rebuilds the chips, the PM entry button, the chip bar and the empty-state text from
     * currentFilter. data only supplies the unread count added to the All label; null shows no
     * count.
     */
    private fun renderTabs(data: NoticeListData?) {
        val activeFg = ContextCompat.getColor(requireContext(), R.color.zt_m3_on_secondary_container)
        val idleFg = ContextCompat.getColor(requireContext(), R.color.zt_m3_on_surface_variant)
        val tabs = listOf(
            Triple(FILTER_ALL, binding.tabAll, R.string.notice_tab_all),
            Triple(FILTER_REPLY, binding.tabReply, R.string.notice_tab_reply),
            Triple(FILTER_LIKE, binding.tabLike, R.string.notice_tab_like),
            Triple(FILTER_SYSTEM, binding.tabSystem, R.string.notice_tab_system),
        )
        val unread = data?.unreadCount ?: 0
        for ((key, tab, labelRes) in tabs) {
            var label = getString(labelRes)
            // Only the All chip carries a badge, for example the label plus the badge string
            // formatted with 5 when unreadCount is 5. A count of zero or less adds nothing.
            if (key == FILTER_ALL && unread > 0) label += " " + getString(R.string.notices_unread_badge, unread)
            // Only these four chips are restyled, so when currentFilter is FILTER_PM none of them
            // shows as active.
            val active = key == currentFilter
            tab.background = chipBg(active)
            val fg = if (active) activeFg else idleFg
            // 图标与文字内联 + 强制垂直居中
            val iconRes = when (key) {
                FILTER_SYSTEM -> R.drawable.ic_settings_info
                FILTER_ALL -> R.drawable.ic_settings_bell
                FILTER_LIKE -> R.drawable.ic_people
                FILTER_REPLY -> R.drawable.ic_menu_threads
                else -> R.drawable.ic_notice
            }
            inlineIconLabel(tab, label, iconRes, fg, 14)
        }
        // Based on currentFilter rather than pmMode, so the PM layout also appears when the PM
        // chip was used.
        val pmView = currentFilter == FILTER_PM
        binding.btnPmEntry.visibility = if (pmView) View.VISIBLE else View.GONE
        // 一键已读按钮：始终可见
        binding.tvUnread.visibility = View.VISIBLE
        if (pmView) {
            binding.tvUnread.alpha = 1f
            binding.tvUnread.isEnabled = true
        }
        // 私信模式下隐藏分类栏
        binding.chipBar.visibility = if (pmView) View.GONE else View.VISIBLE
        // Picks one of three empty-state messages: PM mode, the All filter, or a single category.
        binding.tvEmptyText.text = getString(
            when {
                pmView -> R.string.notice_pm_empty
                currentFilter == FILTER_ALL -> R.string.notice_empty
                else -> R.string.notice_empty_category
            }
        )
        binding.tvEmptyHint.visibility = if (pmView) View.VISIBLE else View.GONE
        binding.btnEmptyPm.visibility = if (pmView) View.VISIBLE else View.GONE
    }

    private fun refresh() {
        // When logged out, stops the spinner, shows the login snackbar and the empty view, and
        // leaves both lists as they were.
        if (!TokenManager.isLoggedIn()) {
            binding.swipeRefresh.isRefreshing = false
            binding.root.snackbar(getString(R.string.need_login))
            binding.tvEmpty.visibility = View.VISIBLE
            return
        }
        binding.swipeRefresh.isRefreshing = true
        listGen++
        loadingMore = false
        if (currentFilter == FILTER_PM) {
            refreshPm()
            return
        }
        // Re-attaches the notice adapter, since PM mode may have replaced it with pmAdapter.
        binding.rvNotices.adapter = adapter
        hasMore = true
        safeLaunch {
            when (val result = repository.safe { repository.noticeList(page = 1, filter = currentFilter) }) {
                is ApiResult.Success -> {
                    page = 1
                    items.clear()
                    items += result.data.items
                    adapter.submitList(items.toList())
                    hasMore = result.data.pagination.hasMore
                    // The same unread count goes to this screen's badge and to MainActivity. The
                    // activity call is skipped when the host is a different activity.
                    renderUnreadBadge(result.data.unreadCount)
                    (activity as? MainActivity)?.updateUnreadBadge(result.data.unreadCount)
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    // Passing the response lets the All chip show the fresh unread count.
                    renderTabs(result.data)
                }
                is ApiResult.Error -> {
                    binding.root.snackbar(ErrorMessages.text(requireContext(), result.code, result.message))
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
                else -> Unit
            }
            // Runs after every outcome, including the unmatched else branch, so the spinner never
            // stays on.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Swaps in pmAdapter, resets paging and loads the first 20 threads. On error, it submits an
     * empty list and shows a toast instead of a snackbar.
     */
    private fun refreshPm() {
        safeLaunch {
            binding.rvNotices.adapter = pmAdapter
            page = 1
            hasMore = true
            when (val r = repository.safe { repository.pmList(1, 20) }) {
                is ApiResult.Success -> {
                    pmAdapter.submit(r.data.items)
                    hasMore = r.data.pagination.hasMore
                }
                is ApiResult.Error -> {
                    pmAdapter.submit(emptyList())
                    toast(R.string.notice_pm_load_failed)
                }
                else -> Unit
            }
            binding.tvEmpty.visibility = if (pmItems.isEmpty()) View.VISIBLE else View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * page only advances on success. If page 2 fails, page stays 1 and the next scroll asks for
     * page 2 again. The guard is checked inside the coroutine, before loadingMore is set.
     */
    private fun loadMore() {
        if (currentFilter == FILTER_PM) { loadMorePm(); return }
        safeLaunch {
            if (loadingMore || !hasMore) return@safeLaunch
            loadingMore = true
            val gen = listGen
            val nextPage = page + 1
            val result = repository.safe { repository.noticeList(page = nextPage, filter = currentFilter) }
            if (gen != listGen) return@safeLaunch
            when (result) {
                is ApiResult.Success -> {
                    page = nextPage
                    hasMore = result.data.pagination.hasMore
                    items += result.data.items
                    adapter.submitList(items.toList())
                }
                is ApiResult.Error -> toast(R.string.load_more_failed)
                else -> Unit
            }
            loadingMore = false
        }
    }

    /**
     * Uses the same paging fields as the notice list, with a fixed page size of 20, and appends to
     * the adapter instead of resubmitting the whole list.
     */
    private fun loadMorePm() {
        safeLaunch {
            if (loadingMore || !hasMore) return@safeLaunch
            loadingMore = true
            val nextPage = page + 1
            val gen = listGen
            val r = repository.safe { repository.pmList(nextPage, 20) }
            if (gen != listGen) return@safeLaunch
            when (r) {
                is ApiResult.Success -> {
                    page = nextPage
                    hasMore = r.data.pagination.hasMore
                    pmAdapter.append(r.data.items)
                }
                is ApiResult.Error -> toast(R.string.notice_pm_load_failed)
                else -> Unit
            }
            loadingMore = false
        }
    }

    /**
     * Leaves the mark-all-read control enabled and fully opaque after every load and after marking
     * everything read, whatever count is passed.
     */
    private fun renderUnreadBadge(unread: Int) {
        // 一键已读按钮固定为可用状态
        binding.tvUnread.alpha = 1f
        binding.tvUnread.isEnabled = true
    }

    /**
     * On success it first marks the local items as read so the list updates at once, then clears
     * both badges. The refresh() at the end reloads the real state from the server.
     */
    private fun markAllRead() {
        safeLaunch {
            when (val result = repository.safe { repository.noticeReadAll() }) {
                is ApiResult.Success -> {
                    // Replaces each element by index with a copy where isRead is 1. The list keeps
                    // its size and order.
                    items.indices.forEach { i -> items[i] = items[i].copy(isRead = 1) }
                    adapter.submitList(items.toList())
                    renderUnreadBadge(0)
                    (activity as? MainActivity)?.updateUnreadBadge(0)
                    renderTabs(null)
                    toast(R.string.notice_read_done)
                    refresh()
                }
                is ApiResult.Error -> binding.root.snackbar(ErrorMessages.text(requireContext(), result.code, result.message))
                else -> Unit
            }
        }
    }

    /**
     * Picks one of three routes. PM notices switch to the PM list. Notices with a negative id or
     * in the favorite category open the thread by tid, with no read call. All others are marked
     * read and opened in NoticeDetailActivity.
     */
    private fun openNotice(notice: Notice) {
        if (notice.category == FILTER_PM) {
            // Sends the read request without waiting; its result is not checked before switching
            // lists.
            if (notice.isRead == 0) safeLaunch { repository.safe { repository.noticeRead(listOf(notice.id)) } }
            switchFilter(FILTER_PM)
            return
        }
        if (notice.id < 0 || notice.category == FILTER_FAVORITE) {
            // A tid of zero or less makes the tap do nothing.
            if (notice.tid > 0) {
                startActivity(Intent(requireContext(), ThreadDetailActivity::class.java).putExtra("tid", notice.tid))
            }
            return
        }
        if (notice.isRead == 0) {
            safeLaunch { repository.safe { repository.noticeRead(listOf(notice.id)) } }
        }
        // Uses detailLauncher, so an OK result from the detail screen refreshes this list.
        detailLauncher.launch(NoticeDetailActivity.fill(Intent(requireContext(), NoticeDetailActivity::class.java), notice))
    }

    /**
     * Passes the thread's plid, the other user's uid and their username to PmDetailActivity.
     */
    private fun openPm(t: PmThread) {
        detailLauncher.launch(
            Intent(requireContext(), PmDetailActivity::class.java)
                .putExtra("pm_plid", t.plid)
                .putExtra("pm_touid", t.uid)
                .putExtra("pm_username", t.username)
        )
    }

    private fun showNewPmDialog() {
        val input = EditText(requireContext()).apply {
            hint = getString(R.string.pm_recipient_hint)
            // The padding values are raw pixels, not dp.
            setPadding(48, 32, 48, 16)
            setSingleLine(true)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.pm_new_title)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.pm_new) { _, _ ->
                val name = input.text?.toString()?.trim().orEmpty()
                // A name that is empty after trimming shows a toast. The positive button still
                // closes the dialog, as AlertDialog buttons do by default.
                if (name.isEmpty()) {
                    toast(R.string.pm_recipient_empty)
                } else {
                    // Sends plid and touid as 0, with only the typed username, to
                    // PmDetailActivity.
                    detailLauncher.launch(
                        Intent(requireContext(), PmDetailActivity::class.java)
                            .putExtra("pm_plid", 0)
                            .putExtra("pm_touid", 0)
                            .putExtra("pm_username", name)
                    )
                }
            }
            .show()
    }

    override fun onDestroyView() {
        // Detaching the adapter must happen before _binding is set to null, because the binding
        // getter throws once it is null.
        binding.rvNotices.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * These strings are sent as the filter argument of noticeList and compared against
     * Notice.category.
     */
    private companion object {
        const val FILTER_ALL = "all"
        const val FILTER_SYSTEM = "system"
        const val FILTER_REPLY = "reply"
        const val FILTER_LIKE = "like"
        const val FILTER_PM = "pm"
        const val FILTER_FAVORITE = "favorite"
    }
}
