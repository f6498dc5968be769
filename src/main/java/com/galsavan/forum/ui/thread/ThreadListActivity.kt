/*
 * Shows a scrollable, paged list of threads, either for one forum or for a user-centred source
 * such as favorites or a user's own threads and posts; ThreadListViewModel loads the data.
 * onCreate reads the intent extras, configures the view model, hides controls that only apply to
 * forums, and wires up the list, chips, swipe refresh and buttons. It then calls observe and
 * starts the first refresh. observe turns the view model's state, refreshing and load-more values
 * into view changes. The new-thread button goes through openPostEdit. That requires login, then
 * either posts straight into fid or, when fid is 0, fetches the forum list and lets the user pick
 * a forum.
 */
package com.galsavan.forum.ui.thread

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityThreadListBinding
import com.galsavan.forum.ui.adapter.ThreadAdapter
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState
import com.galsavan.forum.ui.post.PostEditActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import android.content.Intent

/**
 * 帖子列表 / 发帖入口。
 * 仅 forum 模式显示排序栏、新建 FAB 与搜索按钮；其余来源隐藏这些控件。
 */
class ThreadListActivity : BaseActivity() {

    private lateinit var binding: ActivityThreadListBinding
    private val viewModel: ThreadListViewModel by viewModels()
    private lateinit var adapter: ThreadAdapter
    /**
     * Only chooseForumThenPost uses this repository, to fetch forums for the picker; list loading
     * goes through the view model.
     */
    private val repository = ForumRepository()

    // 当前 fid（forum 模式下发帖、搜索用），供 FAB 快速发帖复用
    private var fid: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThreadListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        ThemeManager.tintFab(binding.fabNew, this)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 解析参数：fid（版块内）或 source+uid
        fid = intent.getIntExtra(EXTRA_FID, 0)
        val uid = intent.getIntExtra(EXTRA_UID, 0)
        // A missing source falls back to "forum", so an intent with only a fid gets the full forum
        // controls.
        val source = intent.getStringExtra(EXTRA_SOURCE) ?: "forum"
        val titleExtra = intent.getStringExtra(EXTRA_TITLE)
        // This must run before the refresh at the end of onCreate, so the first load uses these
        // parameters.
        viewModel.configure(fid, source, uid)

        val defaultTitle = when (source) {
            "favorites" -> R.string.my_favorites
            "threads" -> R.string.my_threads
            "posts" -> R.string.profile_my_posts
            "user_threads" -> R.string.my_threads
            "user_posts" -> R.string.profile_my_posts
            else -> R.string.thread_list_title
        }
        // A non-empty title extra wins; a null or empty one falls back to the source's default
        // string.
        binding.toolbar.title = if (!titleExtra.isNullOrEmpty()) titleExtra else getString(defaultTitle)

        // 非 forum 模式隐藏 排序栏/FAB/搜索
        if (source != "forum") {
            // Any source other than "forum" hides these, including unknown ones that got the
            // generic title above.
            binding.sortBar.visibility = View.GONE
            binding.fabNew.visibility = View.GONE
            binding.btnSearch.visibility = View.GONE
        }

        adapter = ThreadAdapter { thread ->
            startActivity(
                Intent(this, ThreadDetailActivity::class.java)
                    .putExtra("tid", thread.tid)
            )
        }
        binding.rvThreads.layoutManager = LinearLayoutManager(this)
        binding.rvThreads.adapter = adapter

        // 滚动接近底部时触发加载下一页
        binding.rvThreads.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) check for paging; upward scrolls and dy of 0 are
                // ignored.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // Paging starts when the last visible row is within three of the end: with 20
                // items, positions 17 to 19 trigger loadMore.
                if (last >= adapter.itemCount - 3) viewModel.loadMore()
            }
        })

        // 排序 chip
        binding.chipOrder.setOnCheckedStateChangeListener { _, checked ->
            val v = when (checked.firstOrNull()) {
                R.id.chip_order_heat -> "heat"
                R.id.chip_order_digest -> "digest"
                R.id.chip_order_lastpost -> "lastpost"
                else -> "new"
            }
            viewModel.setOrder(v)
        }
        // 筛选 chip
        binding.chipFilter.setOnCheckedStateChangeListener { _, checked ->
            val v = when (checked.firstOrNull()) {
                R.id.chip_filter_digest -> "digest"
                R.id.chip_filter_stick -> "stick"
                R.id.chip_filter_image -> "image"
                else -> "all"
            }
            viewModel.setFilter(v)
        }

        // The spinner is not hidden here; the refreshing observer below sets it.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        // 搜索入口（forum 模式）：跳转到搜索页
        binding.btnSearch.setOnClickListener {
            startActivity(
                Intent(this, com.galsavan.forum.ui.search.SearchActivity::class.java)
                    .putExtra("fid", fid)
            )
        }

        // 发新帖 FAB
        binding.fabNew.setOnClickListener { openPostEdit() }

        observe()
        viewModel.refresh()
    }

    private fun observe() {
        viewModel.state.observe(this) { uiState ->
            when (uiState) {
                is UiState.Loading -> showLoading()
                is UiState.Success -> {
                    hideLoading()
                    // submitList replaces the whole shown list with the page data gathered so far.
                    adapter.submitList(uiState.data)
                    binding.tvEmpty.visibility =
                        if (uiState.data.isEmpty()) View.VISIBLE else View.GONE
                }
                is UiState.Error -> {
                    hideLoading()
                    showError(uiState.code, uiState.message)
                    // The empty view is shown on error only when the adapter holds no rows from
                    // an earlier success.
                    binding.tvEmpty.visibility =
                        if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
                UiState.Idle -> Unit
            }
        }
        viewModel.refreshing.observe(this) { binding.swipeRefresh.isRefreshing = it }
        // Only a load-more Error gets feedback, as a toast; other load-more states change nothing
        // on screen.
        viewModel.loadMore.observe(this) { s ->
            if (s == LoadMoreState.Error) toast(R.string.load_more_failed)
        }
    }

    private fun openPostEdit() {
        // If the user is not logged in, they are sent to login and the post attempt ends; it does
        // not resume after login.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // A positive fid posts straight into the current forum; 0 means no forum is known, so the
        // user must pick one.
        if (fid > 0) {
            startActivity(
                Intent(this, PostEditActivity::class.java)
                    .putExtra("fid", fid)
            )
        } else {
            // 多版块入口：需先选版块（从版块列表拉取供选择）
            chooseForumThenPost()
        }
    }

    private fun chooseForumThenPost() {
        // 从版块列表拉取供选择
        launch {
            showLoading()
            // safe wraps the call into an ApiResult, and hideLoading runs before the branch, so
            // loading is cleared on both success and error.
            val r = repository.safe { repository.forumList() }
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    // Categories are flattened in order into one list, so the dialog index which
                    // points straight back into forums.
                    val forums = r.data.categories.flatMap { it.forums }
                    if (forums.isEmpty()) {
                        toast(R.string.select_forum_first)
                        return@launch
                    }
                    val names = forums.map { it.name }.toTypedArray()
                    // The outer activity is named as the context because this runs inside a
                    // coroutine lambda.
                    com.google.android.material.dialog.MaterialAlertDialogBuilder(this@ThreadListActivity)
                        .setTitle(R.string.thread_new)
                        .setItems(names) { _, which ->
                            val f = forums[which]
                            startActivity(
                                Intent(this@ThreadListActivity, PostEditActivity::class.java)
                                    .putExtra("fid", f.fid)
                            )
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    companion object {
        /**
         * Callers use these keys; EXTRA_SOURCE values handled above are "forum", "favorites",
         * "threads", "posts", "user_threads" and "user_posts".
         */
        const val EXTRA_FID = "fid"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_UID = "uid"
        const val EXTRA_TITLE = "title"
    }
}
