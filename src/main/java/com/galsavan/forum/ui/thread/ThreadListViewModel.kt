/*
 * Loads a paged list of threads from one of several sources and publishes it through LiveData for
 * a list screen. configure picks the source and ids, refresh replaces the list with page 1, and
 * loadMore appends the next page. Page number, hasMore and the accumulated items are shared
 * between the two loaders.
 */
package com.galsavan.forum.ui.thread

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Page
import com.galsavan.forum.data.Thread
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState
import kotlinx.coroutines.launch

/** 帖子列表数据源：板块 / 我的主题 / 我的回帖 / 收藏 */
class ThreadListViewModel : ViewModel() {

    private val repository = ForumRepository()

    var fid: Int = 0
        private set
    private var source: String = SOURCE_FORUM
    var uid: Int = 0
        private set
    private var order = "new"
    private var filter = "all"

    /**
     * The last page loaded successfully; loadMore requests page + 1.
     */
    private var page = 1
    private var hasMore = true
    private var loadingMore = false
    private var items:List<Thread> = emptyList()
    private var generation = 0

    private val _state = MutableLiveData<UiState<List<Thread>>>(UiState.Idle)
    val state: LiveData<UiState<List<Thread>>> = _state

    private val _loadMore = MutableLiveData<LoadMoreState>(LoadMoreState.Idle)
    val loadMore: LiveData<LoadMoreState> = _loadMore

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    /**
     * Stores the settings without loading, so refresh must be called afterwards to show data.
     */
    fun configure(fid: Int, source: String = SOURCE_FORUM, uid: Int = 0) {
        this.fid = fid
        this.source = source
        this.uid = uid
    }

    /**
     * Favorites ignore fid and uid, and the user sources ignore fid. Any unrecognized source falls
     * through to the forum branch, the only one that uses order and filter.
     */
    private suspend fun loadPage(page: Int): Page<Thread> = when (source) {
        SOURCE_FAVORITES -> repository.favoriteList(page)
        SOURCE_THREADS, SOURCE_USER_THREADS -> repository.userThreads(page, uid = uid)
        SOURCE_POSTS, SOURCE_USER_POSTS -> repository.userPosts(page, uid = uid)
        else -> repository.threadList(fid, order, filter, page)
    }

    /**
     * Reloads only when the value actually changes, so repeating the current choice costs no
     * request.
     */
    fun setOrder(value: String) {
        if (order != value) {
            order = value
            refresh()
        }
    }

    fun setFilter(value: String) {
        if (filter != value) {
            filter = value
            refresh()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _refreshing.value = true
            hasMore = true
            // On error, items and page keep their old values and only the state becomes Error.
            when (val r = repository.safe { loadPage(1) }) {
                is ApiResult.Success -> {
                    generation++
                    page = 1
                    items = r.data.items
                    hasMore = r.data.pagination.hasMore
                    _state.value = UiState.Success(items)
                    _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
                }
                is ApiResult.Error -> _state.value = UiState.Error(r.code, r.message)
            }
            _refreshing.value = false
        }
    }

    fun loadMore() {
        // loadingMore is set before the coroutine starts, so a second call made while a request is
        // in flight returns here.
        if (loadingMore || !hasMore) return
        loadingMore = true
        _loadMore.value = LoadMoreState.Loading
        viewModelScope.launch {
            // For example, after pages 1 and 2 next is 3. page advances only on success, so a
            // failed load retries the same page.
            val next = page + 1
            val gen = generation
            val r = repository.safe { loadPage(next) }
            if (gen == generation) when (r) {
                is ApiResult.Success -> {
                    page = next
                    hasMore = r.data.pagination.hasMore
                    // Builds a new list rather than changing the old one, so observers receive a
                    // fresh instance.
                    items = items + r.data.items
                    _state.value = UiState.Success(items)
                    _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
                }
                is ApiResult.Error -> _loadMore.value = LoadMoreState.Error
            }
            loadingMore = false
        }
    }

    /**
     * Both threads keys and both posts keys load through the same repository call with uid.
     */
    companion object {
        const val SOURCE_FORUM = "forum"
        const val SOURCE_FAVORITES = "favorites"
        const val SOURCE_USER_THREADS = "user_threads"
        const val SOURCE_USER_POSTS = "user_posts"
        const val SOURCE_THREADS = "threads"
        const val SOURCE_POSTS = "posts"
    }
}
