/*
 * Builds the home screen: a marquee announcement, a snapping banner carousel with indicator dots,
 * a grid of up to eight forum shortcuts and a paged thread feed, plus QR-code login scanning.
 * HomeViewModel exposes header, thread, load-more and refreshing state as LiveData, and observe()
 * renders each one. A refresh starts once when the view is created and again on pull-to-refresh,
 * while reaching the bottom or tapping the footer asks for more. The carousel timer, the dots and
 * goToBanner share activeBanner, bannerCount and dots, which are rebuilt on every header render.
 * Scanning runs login check, camera permission, scanner, key parsing, a "scan" report, a
 * confirmation dialog and then a "confirm" report.
 */
package com.galsavan.forum.ui.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.Banner
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.DialogScanConfirmBinding
import com.galsavan.forum.databinding.FragmentHomeBinding
import com.galsavan.forum.ui.adapter.BannerAdapter
import com.galsavan.forum.ui.adapter.ThreadAdapter
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState
import com.galsavan.forum.ui.game.GamesActivity
import com.galsavan.forum.ui.lottery.LotteryActivity
import com.galsavan.forum.ui.search.SearchActivity
import com.galsavan.forum.ui.settings.MuActivity
import com.galsavan.forum.ui.shop.ShopActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.ui.thread.ThreadListActivity
import com.galsavan.forum.ui.web.WebViewActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.safeLaunch
import com.galsavan.forum.util.snackbar
import com.galsavan.forum.util.toast

/** 首页：公告 + 巨幕单页轮播(带圆点) + 板块快捷入口(首页选定板块) + 消息流 */
class HomeFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws outside that window.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Used directly here only for the two QR-login calls; feed data comes through the ViewModel.
     */
    private val repository = ForumRepository()
    private lateinit var threadAdapter: ThreadAdapter
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var entryAdapter: ForumEntryAdapter
    /**
     * Bound to the main looper, so carousel ticks run on the UI thread and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The currently scheduled carousel tick, kept so it can be removed before a new one is posted,
     * leaving at most one timer.
     */
    private var carousel: Runnable? = null

    /**
     * Launchers are registered as fields because registration must happen before the fragment is
     * started; a cancelled scan gives null contents and is ignored.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        val raw = result.contents
        if (!raw.isNullOrBlank()) handleScanResult(raw)
    }
    /**
     * Asks for camera access only when it is missing; a grant goes straight to the scanner, a
     * denial only shows a toast.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchScanner() else toast(R.string.scan_camera_denied)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Adapters are created before observe() and refresh(), because observers read these lateinit
     * fields as soon as data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bannerAdapter = BannerAdapter { openBanner(it) }
        binding.rvBanners.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvBanners.adapter = bannerAdapter
        // Snapping makes every fling settle on one whole banner, so the first visible position at
        // idle is the page being shown.
        PagerSnapHelper().attachToRecyclerView(binding.rvBanners)
        setupBannerControls()

        entryAdapter = ForumEntryAdapter { f -> openThreadList(f.fid, f.name) }
        // Four columns with at most eight entries gives no more than two rows.
        binding.rvForumEntries.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvForumEntries.adapter = entryAdapter

        threadAdapter = ThreadAdapter { t -> openThreadDetail(t.tid) }
        binding.rvThreads.layoutManager = LinearLayoutManager(requireContext())
        binding.rvThreads.adapter = threadAdapter

        applyHeaderTheme()
        binding.btnScan.setOnClickListener { openScanner() }
        binding.btnSearch.setOnClickListener { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
        setupQuickEntries()

        binding.novelEntry.setOnClickListener {
            WebViewActivity.open(requireContext(), "https://bbs.forum.example/novel.html", getString(R.string.novel_entry_title), true)
        }

        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.tvLoadMore.setOnClickListener { viewModel.loadMore() }
        // Infinite scroll: the scroll view's single child is measured, and loadMore fires when the
        // visible bottom comes within 8 px of its end, e.g. height 1000, scrollY 1495, child 2500
        // gives 2495 ≥ 2492. It fires on every scroll event in that zone, so repeated loadMore
        // calls reach the ViewModel.
        binding.nestedScroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, _, sy, _, _ ->
            val child = (v as? ViewGroup)?.getChildAt(0)
            if (child != null && v.height + sy >= child.measuredHeight - 8) viewModel.loadMore()
        })
        observe()
        // Runs on every view creation, including a return from the back stack, since the old view
        // state was dropped in onDestroyView.
        viewModel.refresh()
    }

    private fun setupQuickEntries() {
        binding.quickShop.setOnClickListener { openWhenLoggedIn { ShopActivity.open(requireContext()) } }
        binding.quickLottery.setOnClickListener { LotteryActivity.open(requireContext()) }  // 游客可直接进入
        binding.quickGames.setOnClickListener { openWhenLoggedIn { GamesActivity.open(requireContext()) } }
        binding.quickMu.setOnClickListener { openWhenLoggedIn { MuActivity.open(requireContext()) } }
    }

    /**
     * Gate for features that need an account: a guest gets a toast and the login screen, and the
     * action does not run, so the user must tap again after logging in.
     */
    private fun openWhenLoggedIn(action: () -> Unit) {
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.mu_need_login)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        action()
    }

    /**
     * Login is checked before permission, so a guest is never asked for camera access; an
     * already-granted permission skips the system request.
     */
    private fun openScanner() {
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.scan_need_login)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) launchScanner() else cameraLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun launchScanner() {
        val opts = ScanOptions()
            .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            .setPrompt(getString(R.string.scan_prompt))
            .setBeepEnabled(true)
            .setOrientationLocked(true)
            .setBarcodeImageEnabled(false)
        // Any exception thrown while launching the scanner is turned into a toast.
        runCatching { scanLauncher.launch(opts) }.onFailure { toast(R.string.scan_unavailable) }
    }

    /** 用主题主色刷新 header。 */
    fun applyHeaderTheme() {
        // Returns quietly when no view exists, since this is public and may be called at any point
        // in the fragment's life.
        val b = _binding ?: return
        b.homeHeader.setBackgroundColor(ThemeManager.primary(requireContext()))
    }

    // ---- 扫码登录 ----
    private fun parseScanKey(raw: String): String? {
        // Accepts only http or https URLs whose path ends in plugin.php and whose id and ac query
        // parameters equal the fixed values; the result is the non-empty key parameter. A matching
        // URL with an empty key, or any parse exception, gives null.
        return try {
            val u = Uri.parse(raw.trim())
            val scheme = u.scheme ?: return null
            if (scheme != "https" && scheme != "http") return null
            val path = u.path ?: return null
            if (!(path.endsWith("plugin.php") &&
                    u.getQueryParameter("id") == "duceapp_mpscan" &&
                    u.getQueryParameter("ac") == "authorize")) return null
            u.getQueryParameter("key")?.takeIf { it.isNotEmpty() }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Reads from, or else referer. A path with a single leading slash is joined to the site base,
     * e.g. "/forum.php" becomes base + "/forum.php". An absolute value is kept only if it starts
     * with the base (case-insensitive), and "//host" forms are rejected. The result is only shown
     * as hint text.
     */
    private fun parseScanReturnUrl(raw: String): String? {
        return try {
            val u = Uri.parse(raw.trim())
            val from = u.getQueryParameter("from") ?: u.getQueryParameter("referer") ?: return null
            // The trailing slash is trimmed, so joining a path that starts with "/" does not give
            // a double slash.
            val base = "https://bbs.forum.example/".trimEnd('/')
            when {
                from.startsWith("/") && !from.startsWith("//") -> base + from
                from.startsWith(base, ignoreCase = true) -> from
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * An unparsable code stops here with a toast. Otherwise the "scan" report is fire-and-forget:
     * its result is discarded, and the dialog opens whatever it returns.
     */
    private fun handleScanResult(raw: String) {
        val key = parseScanKey(raw)
        if (key == null) {
            toast(R.string.scan_invalid)
            return
        }
        // 先上报扫描状态，再弹窗确认
        safeLaunch { repository.safe { repository.qrloginConfirm(key, "scan") } }
        showScanConfirmDialog(key, parseScanReturnUrl(raw))
    }

    private fun showScanConfirmDialog(key: String, returnUrl: String?) {
        val dialogBinding = DialogScanConfirmBinding.inflate(layoutInflater)
        val user = TokenManager.getUser()
        // Falls back to the app name when there is no stored user or the username is empty.
        val account = user?.username?.ifEmpty { getString(R.string.app_name) } ?: getString(R.string.app_name)
        dialogBinding.tvScanAccount.text = account
        dialogBinding.tvScanMessage.text = getString(R.string.scan_confirm_message, account)
        dialogBinding.tvScanReturn.text = if (returnUrl.isNullOrEmpty()) {
            getString(R.string.scan_return_unknown)
        } else {
            getString(R.string.scan_return_hint, returnUrl)
        }
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()
        // A transparent window background lets the custom layout's own background be the visible
        // dialog surface.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBinding.btnScanCancel.setOnClickListener { dialog.dismiss() }
        // The dialog is closed first, so it is not left open while the confirm request runs.
        dialogBinding.btnScanOk.setOnClickListener {
            dialog.dismiss()
            confirmScan(key)
        }
        dialog.show()
    }

    /**
     * Sends the "confirm" action. Success shows a toast, and an error shows a snackbar with text
     * built from its code and message.
     */
    private fun confirmScan(key: String) {
        safeLaunch {
            when (val r = repository.safe { repository.qrloginConfirm(key, "confirm") }) {
                is ApiResult.Success -> toast(R.string.scan_confirmed)
                is ApiResult.Error -> snackbar(
                    binding.root,
                    ErrorMessages.text(requireContext(), r.code, r.message)
                )
            }
        }
    }

    // ---- 巨幕轮播：真实滑动后高亮圆点 + 点击圆点跳转 ----
    private var activeBanner = 0
    private var bannerCount = 0
    private val dots = mutableListOf<View>()

    private fun setupBannerControls() {
        // Dots update only when scrolling goes idle, so they change after a swipe or smooth scroll
        // has settled, not midway.
        binding.rvBanners.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    setActiveDot(lm.findFirstVisibleItemPosition())
                }
            }
        })
    }

    /**
     * Rebuilds the dots from scratch on every header render and resets the highlight to the first
     * one. With one banner or none the row is hidden and dots stays empty, so setActiveDot ignores
     * every position. Sizes are converted from dp, e.g. density 2.0 gives 16 px dots with 12 px
     * gaps.
     */
    private fun buildDots(count: Int) {
        binding.llBannerDots.removeAllViews()
        dots.clear()
        bannerCount = count
        activeBanner = 0
        if (count <= 1) { binding.llBannerDots.visibility = View.GONE; return }
        binding.llBannerDots.visibility = View.VISIBLE
        val d = resources.displayMetrics.density
        val size = (8 * d).toInt()
        val gap = (6 * d).toInt()
        for (i in 0 until count) {
            val dot = View(requireContext())
            val lp = LinearLayout.LayoutParams(size, size).apply { marginEnd = gap }
            dot.layoutParams = lp
            dot.setBackgroundResource(R.drawable.dot_banner_normal)
            dot.setOnClickListener { goToBanner(i) }
            binding.llBannerDots.addView(dot)
            dots.add(dot)
        }
        setActiveDot(0)
    }

    private fun setActiveDot(position: Int) {
        // Also discards -1, which findFirstVisibleItemPosition returns when nothing is laid out.
        if (position < 0 || position >= dots.size) return
        activeBanner = position
        dots.forEachIndexed { i, dot ->
            dot.setBackgroundResource(if (i == position) R.drawable.dot_banner_active else R.drawable.dot_banner_normal)
        }
    }

    private fun goToBanner(position: Int) {
        if (bannerCount <= 0) return
        // Wraps any index into range, negatives included: with 5 banners, -1 becomes ((-1 % 5) +
        // 5) % 5 = 4 and 5 becomes 0.
        val pos = ((position % bannerCount) + bannerCount) % bannerCount
        binding.rvBanners.smoothScrollToPosition(pos)
        setActiveDot(pos)
        startCarousel()  // 重新计时自动轮播
    }

    private fun observe() {
        // Observers are tied to viewLifecycleOwner, so they stop with the view and never write to
        // a released binding.
        viewModel.header.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Success -> renderHeader(state.data)
                is UiState.Error -> {
                    snackbar(binding.root, ErrorMessages.text(requireContext(), state.code, state.message))
                    // A header error shows the empty-forums text but leaves the banners and
                    // announcement from the last successful render in place.
                    binding.tvEmptyForums.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
        viewModel.threads.observe(viewLifecycleOwner) { list ->
            threadAdapter.submitList(list)
            binding.tvEmptyThreads.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loadMore.observe(viewLifecycleOwner) { s ->
            when (s) {
                LoadMoreState.Idle -> binding.tvLoadMore.visibility = View.GONE
                LoadMoreState.Loading -> {
                    binding.tvLoadMore.visibility = View.VISIBLE
                    binding.tvLoadMore.text = getString(R.string.loading)
                }
                LoadMoreState.End -> {
                    binding.tvLoadMore.visibility = View.VISIBLE
                    binding.tvLoadMore.text = getString(R.string.no_more)
                }
                LoadMoreState.Error -> {
                    binding.tvLoadMore.visibility = View.VISIBLE
                    binding.tvLoadMore.text = getString(R.string.load_more_failed)
                }
            }
        }
        // Keeps the pull-to-refresh spinner in step with the ViewModel's own refresh flag.
        viewModel.refreshing.observe(viewLifecycleOwner) { binding.swipeRefresh.isRefreshing = it }
    }

    /**
     * Order matters: banners are submitted and the dots rebuilt before startCarousel, which sizes
     * the timer from bannerAdapter.itemCount.
     */
    private fun renderHeader(data: HomeViewModel.HomeHeader) {
        val c = data.config
        val banners = c.banners
        bannerAdapter.submitList(banners)
        binding.bannerContainer.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        buildDots(banners.size)

        if (c.announcement.isEmpty()) {
            binding.layoutAnnouncement.visibility = View.GONE
        } else {
            binding.layoutAnnouncement.visibility = View.VISIBLE
            val html = HtmlCompat.fromHtml(c.announcement, HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding.tvAnnouncement.text = html
            // Selection is what lets a marquee-ellipsized TextView scroll.
            binding.tvAnnouncement.isSelected = true
            // The dialog receives the same parsed HTML, so its formatting and links are kept.
            binding.layoutAnnouncement.setOnClickListener { showAnnouncement(html) }
        }

        // With no configured home forums the first eight forums are used. Otherwise the forums
        // whose fid is configured are kept in data.forums order, not config order, e.g. config
        // [3,1] over fids [1,2,3] gives [1,3]. The result is capped at eight either way.
        val entryForums = when {
            c.homeForums.isEmpty() -> data.forums.take(8)
            else -> data.forums.filter { f -> f.fid in c.homeForums }
        }.take(8)
        entryAdapter.submit(entryForums)
        val empty = entryForums.isEmpty()
        binding.tvEmptyForums.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvForumEntries.visibility = if (empty) View.GONE else View.VISIBLE
        startCarousel()
    }

    private fun showAnnouncement(content: CharSequence) {
        // LinkMovementMethod makes links in the announcement tappable. The padding values are raw
        // pixels, not dp.
        val tv = TextView(requireContext()).apply {
            text = content
            movementMethod = LinkMovementMethod.getInstance()
            setTextIsSelectable(true)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            textSize = 15f
            setLineSpacing(6f, 1f)
            setPadding(48, 28, 48, 20)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.announcement_dialog_title)
            .setView(tv)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Every call cancels the previous timer first, so re-renders and dot taps restart the 4-second
     * countdown. Each tick moves one past the first visible banner and wraps, e.g. with 3 banners
     * position 2 goes to 0. The tick then reposts itself until stopCarousel removes it.
     */
    private fun startCarousel() {
        stopCarousel()
        val count = bannerAdapter.itemCount
        if (count <= 1) return
        carousel = object : Runnable {
            override fun run() {
                val lm = binding.rvBanners.layoutManager as? LinearLayoutManager ?: return
                val first = lm.findFirstVisibleItemPosition().coerceAtLeast(0)
                val next = (first + 1) % count
                binding.rvBanners.smoothScrollToPosition(next)
                setActiveDot(next)
                handler.postDelayed(this, 4000)
            }
        }.also { handler.postDelayed(it, 4000) }
    }

    /**
     * Removing the pending callback is what stops the self-reposting loop, because a tick that has
     * not run cannot post its successor.
     */
    private fun stopCarousel() { carousel?.let { handler.removeCallbacks(it) }; carousel = null }

    /**
     * A thread or forum banner with a non-positive id does nothing. Any type not listed falls
     * through to opening its URL, but only when the URL is non-empty.
     */
    private fun openBanner(b: Banner) {
        when (b.type) {
            "thread" -> if (b.tid > 0) openThreadDetail(b.tid)
            "none" -> Unit  // 仅展示，点击不跳转
            "forum" -> if (b.fid > 0) openThreadList(b.fid, b.title)
            else -> if (b.url.isNotEmpty()) WebViewActivity.open(requireContext(), b.url, b.title)
        }
    }

    /**
     * Passes the forum id and display title as the "fid" and "title" extras.
     */
    private fun openThreadList(fid: Int, title: String) {
        startActivity(Intent(requireContext(), ThreadListActivity::class.java)
            .putExtra("fid", fid)
            .putExtra("title", title))
    }

    private fun openThreadDetail(tid: Int) {
        startActivity(Intent(requireContext(), ThreadDetailActivity::class.java)
            .putExtra("tid", tid))
    }

    /**
     * The carousel is stopped before the binding is released, because a queued tick dereferences
     * binding. Adapters are detached and dots cleared because the adapters stay in lateinit fields
     * while these views are destroyed.
     */
    override fun onDestroyView() {
        stopCarousel()
        binding.rvBanners.adapter = null
        binding.rvForumEntries.adapter = null
        binding.rvThreads.adapter = null
        dots.clear()
        _binding = null
        super.onDestroyView()
    }
}
