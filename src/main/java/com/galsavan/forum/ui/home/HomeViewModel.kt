/*
 * Holds the home screen's state as read-only LiveData: a header built from remote config and a
 * flattened forum list, a growing thread list, the load-more status and a refreshing flag.
 * refresh() resets paging and fetches config, forums and the first thread page in sequence.
 * loadMore() appends the following pages. The page, hasMore and loadingMore fields carry paging
 * state between the two calls.
 */
package com.galsavan.forum.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.Config
import com.galsavan.forum.data.Forum
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Thread
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    private val repository = ForumRepository()

    data class HomeHeader(val config: Config, val forums: List<Forum>)

    private val _header = MutableLiveData<UiState<HomeHeader>>(UiState.Idle)
    val header: LiveData<UiState<HomeHeader>> = _header

    private val _threads = MutableLiveData<List<Thread>>(emptyList())
    val threads: LiveData<List<Thread>> = _threads

    private val _loadMore = MutableLiveData<LoadMoreState>(LoadMoreState.Idle)
    val loadMore: LiveData<LoadMoreState> = _loadMore

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    private var page = 1
    private var hasMore = true
    private var loadingMore = false
    private var loadGeneration = 0

    fun refresh() {
        viewModelScope.launch {
            _refreshing.value = true
            // A header that is already shown stays visible during a refresh rather than being
            // replaced by a loading state.
            if (_header.value !is UiState.Success) _header.value = UiState.Loading
            page = 1
            hasMore = true
            loadGeneration++

            val configR = repository.safe { repository.configGet(AppConfig.deviceId) }
            val forumsR = repository.safe { repository.forumList() }
            val threadsR = repository.safe { repository.threadList(0, "new", "all", 1) }

            val config = (configR as? ApiResult.Success)?.data
            val forums = (forumsR as? ApiResult.Success)?.data?.categories
                ?.flatMap { it.forums }.orEmpty()
            val threadPage = (threadsR as? ApiResult.Success)?.data

            // Only a missing config fails the header; a failed forum request just leaves an empty
            // forum list. The error reported is the first Error in the order config, forums,
            // threads, or code -3 with an empty message when none of the three is an Error.
            if (config == null) {
                // Report the first failed request, if any
                val firstErr = listOfNotNull(
                    configR as? ApiResult.Error,
                    forumsR as? ApiResult.Error,
                    threadsR as? ApiResult.Error
                ).firstOrNull()
                _header.value = UiState.Error(firstErr?.code ?: -3, firstErr?.message.orEmpty())
            } else {
                AppConfig.saveRemoteConfig(config)
                _header.value = UiState.Success(HomeHeader(config, forums))
            }

            // A failed first page clears the list and sets hasMore to false, so loadMore does
            // nothing until the next refresh.
            _threads.value = threadPage?.items ?: emptyList()
            hasMore = threadPage?.pagination?.hasMore ?: false
            _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
            _refreshing.value = false
        }
    }

    fun loadMore() {
        // loadingMore blocks a second request while one is still running, and hasMore blocks
        // requests after the last page.
        if (loadingMore || !hasMore) return
        loadingMore = true
        _loadMore.value = LoadMoreState.Loading
        viewModelScope.launch {
            // page advances only on success, so a failure is retried on the same page. For
            // example, page 1 requests page 2; if that fails, page stays 1 and the next call asks
            // for page 2 again.
            val gen = loadGeneration
            val next = page + 1
            when (val r = repository.safe { repository.threadList(page = next) }) {
                is ApiResult.Success -> if (gen == loadGeneration) {
                    val data = r.data
                    page = next
                    hasMore = data.pagination.hasMore
                    _threads.value = (_threads.value.orEmpty()) + data.items
                    _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
                }
                is ApiResult.Error -> if (gen == loadGeneration) _loadMore.value = LoadMoreState.Error
            }
            // This is reset after either branch so the guard accepts the next request.
            loadingMore = false
        }
    }
}
