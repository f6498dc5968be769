/*
 * Shows a paged list of the users that a given uid follows, or of that uid's followers, and opens
 * a user card when a row is tapped. The intent extras pick the list type, the uid and an optional
 * title. refresh loads page 1 (20 rows) and replaces the list, and scrolling near the bottom calls
 * loadMore to append later pages. Both share the items list, the page counter and the hasMore
 * flag.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.UserBrief
import com.galsavan.forum.databinding.ActivityUserListBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.thread.UserCard
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 用户关系列表（我的关注 / 我的粉丝）——点击列表项打开用户名片。
 */
class UserListActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "list_type"
        const val TYPE_FOLLOWING = "following"
        const val TYPE_FOLLOWER = "follower"
        const val EXTRA_UID = "uid"
        /** 可选的工具栏标题；缺省时按列表类型取默认标题。 */
        const val EXTRA_TITLE = "title"

        /**
         * uid defaults to 0. A null title leaves onCreate to pick the default title from the type.
         */
        fun open(context: Context, type: String, uid: Int = 0, title: String? = null) {
            context.startActivity(
                Intent(context, UserListActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_UID, uid)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }

    private lateinit var binding: ActivityUserListBinding
    private val repository = ForumRepository()
    /**
     * The adapter holds this same list, so every change to it must be followed by a notify call.
     */
    private val items = ArrayList<UserBrief>()
    private lateinit var adapter: UserRowAdapter
    private var type = TYPE_FOLLOWING
    private var targetUid = 0
    /**
     * page is the last page loaded successfully. loadingMore stops a second append from starting
     * while one is still running.
     */
    private var page = 1
    private var hasMore = true
    private var loadingMore = false
    /** Bumped each time refresh replaces the list; an append begun before that is dropped. */
    private var generation = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // A missing type falls back to following. Any type other than follower gets the follows
        // title.
        type = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_FOLLOWING
        targetUid = intent.getIntExtra(EXTRA_UID, 0)
        binding.toolbar.title = intent.getStringExtra(EXTRA_TITLE)
            ?: getString(
                if (type == TYPE_FOLLOWER) R.string.profile_fans_title else R.string.profile_follows_title
            )

        adapter = UserRowAdapter(items) { user ->
            UserCard.show(this, user.uid, user.username, user.avatar)
        }
        binding.rvUsers.layoutManager = LinearLayoutManager(this)
        binding.rvUsers.adapter = adapter
        binding.rvUsers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls and layout passes with dy of 0 never trigger paging.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // Paging starts within three rows of the end. With 20 items, last visible position
                // 17 is enough.
                if (last >= adapter.itemCount - 3) loadMore()
            }
        })
        binding.swipeRefresh.setOnRefreshListener { refresh() }
        refresh()
    }

    private fun refresh() = launch {
        // When logged out, any rows already shown are kept, but the empty view is still shown.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.user_list_need_login)
            binding.swipeRefresh.isRefreshing = false
            binding.tvEmpty.isVisible = true
            return@launch
        }
        binding.swipeRefresh.isRefreshing = true
        when (val r = repository.safe { repository.userFollowList(type, 1, 20, targetUid) }) {
            is ApiResult.Success -> {
                // The paging state is reset so that loadMore starts again from page 2 after this load.
                page = 1
                generation++
                items.clear()
                items.addAll(r.data.items)
                // A full notify is used because the whole list was replaced.
                adapter.notifyDataSetChanged()
                hasMore = r.data.pagination.hasMore
            }
            is ApiResult.Error -> showError(r.code, r.message)
        }
        binding.tvEmpty.isVisible = items.isEmpty()
        binding.swipeRefresh.isRefreshing = false
    }

    private fun loadMore() = launch {
        if (loadingMore || !hasMore) return@launch
        loadingMore = true
        // page only advances on success, so after a failure the next scroll asks for the same page
        // again.
        val next = page + 1
        val gen = generation
        when (val r = repository.safe { repository.userFollowList(type, next, 20, targetUid) }) {
            is ApiResult.Success -> if (gen == generation) {
                page = next
                hasMore = r.data.pagination.hasMore
                // start is taken before appending. With 20 rows and 15 new ones, positions 20 to
                // 34 are inserted.
                val start = items.size
                items.addAll(r.data.items)
                adapter.notifyItemRangeInserted(start, r.data.items.size)
            }
            is ApiResult.Error -> toast(R.string.user_list_load_failed)
        }
        // The flag is cleared after either result, so paging can continue.
        loadingMore = false
    }

}
