/*
 * Keeps the state of one thread's detail screen and publishes it to the UI through LiveData: the
 * thread, its paged posts, vote and lottery data, and the viewer's follow and favorite status.
 * configure must set tid before refresh, which loads page 1 and replaces every cached field.
 * loadMore then appends later pages using the same author filter and order. Favorite, vote, reply
 * and like changes rebuild Content from the cached fields instead of reloading. Each action result
 * stays set until its matching consume call puts it back to Idle.
 */
package com.galsavan.forum.ui.thread

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LotteryInfo
import com.galsavan.forum.data.Post
import com.galsavan.forum.data.Thread
import com.galsavan.forum.data.ThreadVote
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState

import kotlinx.coroutines.launch

class ThreadDetailViewModel : ViewModel() {
    private val repository = ForumRepository()

    var tid: Int = 0
        private set

    private var page = 1
    private var hasMore = true
    private var loadingMore = false
    /** Bumped on every refresh so a page request started earlier is not applied afterwards. */
    private var loadGeneration = 0
    /**
     * 0 means no author filter; any other value is passed as authorId to both threadDetail and
     * postList, so every page shares the same filter.
     */
    private var onlyAuthorId = 0
    /**
     * The cached thread, posts, vote and lottery let partial updates rebuild a complete Content
     * without another request.
     */
    private var thread: Thread? = null
    private var posts: List<Post> = emptyList()
    private var lottery: LotteryInfo? = null
    private var currentOrder = "oldest"   // oldest/newest/hot
    private var vote: ThreadVote = ThreadVote()

    fun configure(tid: Int) {
        this.tid = tid
    }

    data class Content(
        val thread: Thread,
        val posts: List<Post>,
        val vote: ThreadVote = ThreadVote(),
        val lottery: LotteryInfo? = null,
    )

    private val _state = MutableLiveData<UiState<Content>>(UiState.Idle)
    val state: LiveData<UiState<Content>> = _state

    private val _loadMore = MutableLiveData<LoadMoreState>(LoadMoreState.Idle)
    val loadMore: LiveData<LoadMoreState> = _loadMore

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    /** 只看楼主开关 */
    private val _onlyAuthor = MutableLiveData(false)
    val onlyAuthor: LiveData<Boolean> = _onlyAuthor

    fun toggleOnlyAuthor() {
        // If the thread is not loaded yet or has no author, the id stays 0, so the switch stays
        // off but a refresh still runs.
        onlyAuthorId = if (onlyAuthorId == 0) (thread?.authorId ?: 0) else 0
        _onlyAuthor.value = onlyAuthorId != 0
        refresh()
    }

    /** 当前楼层排序（oldest/newest/hot） */
    private val _order = MutableLiveData(currentOrder)
    val order: LiveData<String> = _order

    fun setOrder(value: String) {
        // Unknown values fall back to "oldest", so "random" becomes "oldest". The early return
        // skips a refresh when the order does not change.
        val next = when (value) { "newest", "hot" -> value; else -> "oldest" }
        if (currentOrder == next) return
        currentOrder = next
        _order.value = next
        refresh()
    }

    /** 我是否已关注楼主 */
    private val _followed = MutableLiveData(false)
    val followed: LiveData<Boolean> = _followed

    /** 关注/取关操作结果（一次性事件） */
    private val _followAction = MutableLiveData<UiState<Boolean>>(UiState.Idle)
    val followAction: LiveData<UiState<Boolean>> = _followAction

    /** 收藏操作结果（一次性事件） */
    private val _favoriteAction = MutableLiveData<UiState<Boolean>>(UiState.Idle)
    val favoriteAction: LiveData<UiState<Boolean>> = _favoriteAction

    /** 投票操作结果：Success.data=新的 myVote（一次性事件） */
    private val _voteAction = MutableLiveData<UiState<Int>>(UiState.Idle)
    val voteAction: LiveData<UiState<Int>> = _voteAction

    /**
     * 加载/刷新：拉最新一页，重置分页。
     * 刷新保留 onlyAuthorId，分页加载复用同一值。
     */
    fun refresh() {
        viewModelScope.launch {
            _refreshing.value = true
            hasMore = true
            loadGeneration++
            loadingMore = false
            when (val result = repository.safe { repository.threadDetail(tid, 1, authorId = onlyAuthorId, order = currentOrder) }) {
                is ApiResult.Success -> {
                    val data = result.data
                    // Pagination is reset with the list, so the next loadMore asks for page 2
                    // against the refreshed list; a failed refresh keeps both as they were.
                    page = 1
                    thread = data.thread
                    posts = data.posts.items
                    vote = data.vote
                    lottery = data.lottery
                    hasMore = data.posts.pagination.hasMore
                    _state.value = UiState.Success(Content(data.thread, posts, data.vote, data.lottery))
                    _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
                    // The follow state is fetched separately, and only after the author id is
                    // known from this response.
                    loadFollowState(data.thread.authorId)   // 用详情返回的 authorId 查关注态
                }
                is ApiResult.Error -> _state.value = UiState.Error(result.code, result.message)
            }
            // This runs after both branches, so the refresh indicator always turns off.
            _refreshing.value = false
        }
    }

    fun loadMore() {
        // loadingMore is set before the coroutine starts, so a second call made while a page is
        // loading returns here at once.
        if (loadingMore || !hasMore) return
        loadingMore = true
        _loadMore.value = LoadMoreState.Loading
        val generation = loadGeneration
        viewModelScope.launch {
            // page moves forward only on success. With page 1, a failed request for page 2 leaves
            // page at 1, and the next call asks for page 2 again.
            val nextPage = page + 1
            val result = repository.safe { repository.postList(tid, nextPage, authorId = onlyAuthorId, order = currentOrder) }
            // A refresh started meanwhile owns the list and the pagination now.
            if (generation != loadGeneration) return@launch
            when (result) {
                is ApiResult.Success -> {
                    page = nextPage
                    hasMore = result.data.pagination.hasMore
                    posts = posts + result.data.items
                    // Thread() is used only when no detail has loaded yet, so Content always holds
                    // a thread.
                    _state.value = UiState.Success(Content(thread ?: Thread(), posts, vote, lottery))
                    _loadMore.value = if (hasMore) LoadMoreState.Idle else LoadMoreState.End
                }
                is ApiResult.Error -> _loadMore.value = LoadMoreState.Error
            }
            loadingMore = false
        }
    }

    /** 查询我与楼主的关注态 */
    private fun loadFollowState(uid: Int) {
        // Ids of 0 or less are skipped, because they mean the author is unknown.
        if (uid <= 0) return
        viewModelScope.launch {
            val r = repository.safe { repository.userProfile(uid) }
            if (r is ApiResult.Success) {
                // On error the earlier follow value is left unchanged.
                _followed.value = r.data.followed
            }
        }
    }

    /** 重新查询楼主的最新关注态。 */
    fun refreshFollowState() {
        thread?.authorId?.let(::loadFollowState)
    }

    /** 用外部传入的关注态同步本地状态。 */
    fun syncFollowState(value: Boolean) {
        _followed.value = value
    }

    /** 关注/取关楼主 */
    fun toggleFollow() {
        val uid = thread?.authorId ?: return
        if (uid <= 0) return
        // A null followed value is treated as not followed, so the request asks to follow.
        val target = !(_followed.value ?: false)
        viewModelScope.launch {
            when (val r = repository.safe { repository.userFollow(uid, target) }) {
                is ApiResult.Success -> {
                    // The displayed state takes the server's answer rather than target, in case
                    // they differ.
                    _followed.value = r.data.followed
                    _followAction.value = UiState.Success(r.data.followed)
                }
                is ApiResult.Error -> _followAction.value = UiState.Error(r.code, r.message)
            }
        }
    }

    /** 消费一次关注操作结果事件 */
    fun consumeFollowAction() { _followAction.value = UiState.Idle }

    /** 收藏/取消收藏当前帖 */
    fun toggleFavorite() {
        val current = thread ?: return
        viewModelScope.launch {
            // wasFav comes from the thread snapshot taken when the call was made, not from any
            // later refresh.
            val wasFav = current.favorited
            val r = if (wasFav) repository.safe { repository.favoriteRemove(current.tid) }
                    else repository.safe { repository.favoriteAdd(current.tid) }
            when (r) {
                is ApiResult.Success -> {
                    val newFav = !wasFav
                    // 同步本地缓存与 LiveData
                    val updated = current.copy(favorited = newFav)
                    thread = updated
                    _state.value = UiState.Success(Content(updated, posts, vote, lottery))
                    _favoriteAction.value = UiState.Success(newFav)
                }
                is ApiResult.Error -> _favoriteAction.value = UiState.Error(r.code, r.message)
            }
        }
    }

    /** 消费一次收藏操作结果事件 */
    fun consumeFavoriteAction() { _favoriteAction.value = UiState.Idle }

    /** 投票。成功更新 vote 数据 + myVote。 */
    fun voteThread(action: String) {
        viewModelScope.launch {
            when (val r = repository.safe { repository.threadVote(tid, action) }) {
                is ApiResult.Success -> {
                    // The whole vote object is replaced by the response, counts and myVote
                    // included.
                    vote = r.data
                    _state.value = UiState.Success(Content(thread ?: Thread(), posts, vote, lottery))
                    _voteAction.value = UiState.Success(vote.myVote)
                }
                is ApiResult.Error -> _voteAction.value = UiState.Error(r.code, r.message)
            }
        }
    }

    /** 消费一次投票操作结果事件 */
    fun consumeVoteAction() {
        _voteAction.value = UiState.Idle
    }

    /**
     * 回帖成功后就地拼接新回复，避免全量 refresh。
     * 只看楼主或取不到新回复时整页刷新。
     */
    fun appendReply(pid: Int) {
        viewModelScope.launch {
            // A reply is spliced in place only for a valid pid with no author filter. Every other
            // case falls through to a full refresh.
            if (pid > 0 && onlyAuthorId == 0) {
                when (val r = repository.safe { repository.postByPid(tid, pid) }) {
                    is ApiResult.Success -> {
                        val newPost = r.data.items.firstOrNull()
                        if (newPost != null) {
                            // 仅时间正序（oldest）时新回复追加底部；否则插顶部。
                            posts = if (currentOrder == "oldest") posts + newPost else listOf(newPost) + posts
                            // distinctBy keeps the first occurrence, so a reply that loadMore
                            // already brought in is not shown twice.
                            posts = posts.distinctBy { it.pid }
                            _state.value = UiState.Success(Content(thread ?: Thread(), posts, vote, lottery))
                            // The UI reads this pid to find the new reply, and consumeNewReply
                            // resets it to 0.
                            _newReplyPid.value = pid
                            // Returning here skips the refresh below.
                            return@launch
                        }
                    }
                    is ApiResult.Error -> Unit
                }
            }
            // Reached when the request fails, returns no post, the pid is 0 or less, or the author
            // filter is on.
            refresh()
        }
    }

    private val _newReplyPid = MutableLiveData(0)
    val newReplyPid: LiveData<Int> = _newReplyPid
    /**
     * 0 means there is no pending new reply.
     */
    fun consumeNewReply() { _newReplyPid.value = 0 }

    /** 楼层赞同本地更新 —— 切换目标楼的 liked/likeCount，避免整页刷新。 */
    fun updateLike(pid: Int, liked: Boolean, count: Int) {
        // Only the post with the matching pid changes. If that post is not loaded, the list stays
        // the same, but the state below is still sent again.
        posts = posts.map {
            if (it.pid == pid) it.copy(liked = liked, likeCount = count) else it
        }
        _state.value = UiState.Success(Content(thread ?: Thread(), posts, vote, lottery))
    }
}
