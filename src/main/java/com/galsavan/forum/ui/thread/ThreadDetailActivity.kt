/*
 * Shows one forum thread as a single list: a header row with the subject, author, lottery card and
 * hot-posts card, then the reply rows, then an empty-state footer, with a bottom bar for quick
 * replies, likes, favorites and sharing. The thread id comes from the launching intent and is
 * handed to ThreadDetailViewModel. Every state the model emits is drawn by the observers set up in
 * observe(), and paging, ordering, follow, favorite and vote all go through the model. Likes,
 * lottery, hot posts, reports, blocking and the moderation check call ForumRepository directly and
 * then redraw the views they affect. Reading the first post aloud, or turning it into an audio
 * drama, goes through PostSpeechPlayer, whose state drives the speech bar. The header binding is
 * shared by ThreadHeaderAdapter and the render methods, so header views are changed in place
 * rather than through list rebinds.
 */
package com.galsavan.forum.ui.thread

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LotteryInfo
import com.galsavan.forum.data.Post
import com.galsavan.forum.data.Thread
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityThreadDetailBinding
import com.galsavan.forum.databinding.ItemThreadHeaderBinding
import com.galsavan.forum.ui.adapter.EmptyReplyAdapter
import com.galsavan.forum.ui.adapter.PostAdapter
import com.galsavan.forum.ui.adapter.ThreadHeaderAdapter
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.base.LoadMoreState
import com.galsavan.forum.ui.base.UiState
import com.galsavan.forum.ui.media.InlineAudioPlayer
import com.galsavan.forum.ui.post.PostEditActivity
import com.galsavan.forum.ui.post.RichTextSerializer
import com.galsavan.forum.ui.post.SmileySpan
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ShareHelper
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast

class ThreadDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityThreadDetailBinding
    private lateinit var headerBinding: ItemThreadHeaderBinding
    /**
     * Holds the reply rows and also thread-level values (author id, reply count, vote, favorited,
     * sort order, only-author flag, hot state, followed uids) that the observers and action
     * handlers push in before asking it to rebind.
     */
    private lateinit var adapter: PostAdapter
    private lateinit var emptyAdapter: EmptyReplyAdapter
    /**
     * Created by PostSpeechPlayer.attach in onCreate, while onDestroy calls stopForLeave and
     * detachView on the PostSpeechPlayer companion rather than on this instance.
     */
    private lateinit var speechPlayer: PostSpeechPlayer
    internal val viewModel: ThreadDetailViewModel by viewModels()
    /**
     * Used for the actions that bypass the view model; every call is wrapped in repository.safe so
     * it returns an ApiResult Success or Error rather than throwing into the coroutine.
     */
    internal val repository = ForumRepository()
    /**
     * Stays 0 until onCreate reads the intent extra, and onResume skips the lottery refresh while
     * it is 0.
     */
    internal var tid = 0
    /**
     * Set from each Success state and null before the first one, so share() does nothing and
     * startSpeech may defer until the thread has loaded.
     */
    private var currentThread: Thread? = null
    /**
     * Set by startSpeech when the listen button is tapped before anything has loaded; the next
     * Success state clears it and starts speech again.
     */
    private var speechPending = false
    /**
     * Once set, it is never reset here, so openTtsSettings opens settings at most once per
     * activity instance.
     */
    private var ttsSettingsOpened = false

    /**
     * Used by both openReply and openReplyTo; any result other than RESULT_OK, such as the editor
     * being closed with back, leaves the list unchanged.
     */
    private val replyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Append the newly posted reply to the list instead of re-fetching
            // the whole thread.
            val pid = result.data?.getIntExtra("result_pid", 0) ?: 0
            // When the editor returns no result_pid extra, the pid passed on is 0.
            viewModel.appendReply(pid)
        }
    }

    /**
     * Handed to ModThreadActivity.open by the toolbar button that setupModMenu builds;
     * setupModMenu is safe to rerun because its findItem check stops a second button from being
     * added.
     */
    private val modLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Mod actions on this thread should be visible immediately —
            // refresh thread state and re-check the mod button in the toolbar.
            viewModel.refresh()
            setupModMenu()
        }
    }

    /**
     * Passed to the two share calls in share() that report their outcome asynchronously; each
     * outcome becomes a toast, and warnings are ignored.
     */
    private val shareListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            toast(this@ThreadDetailActivity, R.string.share_qq_done)
        }
        override fun onError(e: UiError) {
            // The error text follows the localized prefix after a space; a null errorMessage
            // leaves only the prefix and a trailing space.
            toast(this@ThreadDetailActivity, getString(R.string.share_qq_error) + " " + (e.errorMessage ?: ""))
        }
        override fun onCancel() {
            toast(this@ThreadDetailActivity, R.string.share_qq_cancel)
        }
        // 不区分具体分享场景，统一忽略。
        override fun onWarning(code: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThreadDetailBinding.inflate(layoutInflater)
        // The header is inflated on its own because the same binding is given to
        // ThreadHeaderAdapter as its single row and is also written directly by renderHeader,
        // renderLottery and the hot-posts code.
        headerBinding = ItemThreadHeaderBinding.inflate(layoutInflater)
        // The header is inflated without a parent; give it explicit
        // full-width LayoutParams for the RecyclerView.
        headerBinding.root.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The first callback receives every playback state change and the second is called when
        // the player asks for text-to-speech settings; both are handled in this activity.
        speechPlayer = PostSpeechPlayer.attach(
            this,
            { renderSpeechState(it) },
            { openTtsSettings() }
        )
        binding.btnListen.setOnClickListener { startSpeech() }
        binding.btnAudioDrama.setOnClickListener { startAudioDrama() }
        // Progress is posted with runOnUiThread so the player may report from any thread; with
        // done 3 and total 8 the bar shows the drama-making text filled with 3 and 8.
        speechPlayer.onDramaProgress = { done, total ->
            runOnUiThread { binding.tvTtsState.text = getString(R.string.audio_drama_making, done, total) }
        }
        binding.btnTtsToggle.setOnClickListener { speechPlayer.togglePause() }
        binding.btnTtsStop.setOnClickListener { speechPlayer.stop() }

        // A missing extra gives tid 0; configure must run before the refresh at the end of
        // onCreate so the model knows which thread to load.
        tid = intent.getIntExtra(EXTRA_TID, 0)
        viewModel.configure(tid)

        // The callbacks are positional and must keep PostAdapter's constructor order: reply to a
        // post, open the author card, like, vote on the thread, favorite, set hot top, change
        // order, toggle only-author, follow the floor author. The user card's callback re-reads
        // the follow state so the header button stays in step.
        adapter = PostAdapter(
            { post -> openReplyTo(post) },
            { post -> UserCard.show(this, post.authorId, post.author, post.avatar, { _ -> viewModel.refreshFollowState() }) },
            { post -> toggleLike(post) },
            { action -> voteThread(action) },
            { toggleFavorite() },
            { post, manual -> setHotTop(post.pid, manual) },
            { order -> viewModel.setOrder(order) },
            { viewModel.toggleOnlyAuthor() },
            { post -> toggleFloorFollow(post) }
        )
        emptyAdapter = EmptyReplyAdapter()

        binding.rvPosts.layoutManager = LinearLayoutManager(this)
        // Header first, then the posts, then the empty-state footer
        // (emptyAdapter.show toggles it).
        binding.rvPosts.adapter = ConcatAdapter(
            ThreadHeaderAdapter(headerBinding),
            adapter,
            emptyAdapter
        )
        binding.rvPosts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging; upward scrolls and the zero-delta
                // calls from layout are ignored.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // The header plus posts make itemCount + 1 rows, so this fires when one of the
                // last three rows is visible: with 20 posts there are 21 rows (0 to 20), and
                // positions 18 and later call loadMore.
                if (last >= adapter.itemCount + 1 - 3) {
                    viewModel.loadMore()
                }
            }
        })

        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.btnFavorite.setOnClickListener { toggleFavorite() }
        headerBinding.btnFollow.setOnClickListener {
            // Logged-out users are sent to LoginActivity and the follow request is not sent.
            if (!requireLogin()) return@setOnClickListener
            viewModel.toggleFollow()
        }
        binding.btnShare.setOnClickListener { share() }
        headerBinding.btnLotteryJoin.setOnClickListener { joinLottery() }
        binding.btnReplySend.setOnClickListener { sendQuickReply() }
        // The field sends on either the IME send action or a hardware Enter key.
        binding.etReply.setOnEditorActionListener { _, actionId, event ->
            val isSend = actionId == EditorInfo.IME_ACTION_SEND ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (isSend) sendQuickReply()
            // Returning isSend consumes only send events, so other editor actions keep their
            // default handling.
            isSend
        }
        binding.btnReplyFull.setOnClickListener { openReply() }
        binding.btnReplySmiley.setOnClickListener { binding.smileyPanel.toggle() }
        binding.btnBottomLike.setOnClickListener { voteThread("up") }
        binding.btnBottomFavorite.setOnClickListener { toggleFavorite() }
        binding.btnBottomComment.setOnClickListener {
            // Focus is requested first so the soft keyboard opens for the reply field and not for
            // a different view.
            binding.etReply.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etReply, InputMethodManager.SHOW_IMPLICIT)
        }
        binding.btnBottomShare.setOnClickListener { share() }
        // The panel's first callback inserts a smiley chip at the cursor and the second deletes
        // the character or chip just before it.
        binding.smileyPanel.setup(
            { code -> insertSmileySpan(code) },
            { deleteAtCursor() }
        )
        // The sort buttons are always styled with oldest active here, whatever the model's order,
        // while the adapter receives the model's current order with oldest and false as defaults.
        renderSortButtons("oldest")
        adapter.sortOrder = viewModel.order.value ?: "oldest"
        adapter.onlyAuthor = viewModel.onlyAuthor.value ?: false

        // Observers are registered before the first refresh, and the moderation check runs
        // alongside the thread load without waiting for it.
        observe()
        viewModel.refresh()
        setupModMenu()
    }

    /**
     * Adds the "管理" entry to the toolbar when the current user can manage
     * this thread.
     */
    private fun setupModMenu() {
        // Only canManage equal to 1 adds the button; an Error or any other value leaves the
        // toolbar as it is.
        launch {
            val result = repository.safe { ModPermissionsRequest(this@ThreadDetailActivity)() }
            if (result is ApiResult.Success && result.data.canManage == 1) {
                // setupModMenu runs on create and again after every successful mod action, so an
                // existing item with MENU_MOD_ID means the button is already present.
                if (binding.toolbar.menu.findItem(MENU_MOD_ID) == null) {
                    // dp → px
                    val d: (Int) -> Int = { v -> (v * resources.displayMetrics.density + 0.5f).toInt() }
                    val btn = MaterialButton(this@ThreadDetailActivity).apply {
                        text = getString(R.string.mod_manage)
                        isAllCaps = false
                        textSize = 12f
                        setTextColor(0xFFFFFFFF.toInt())
                        strokeColor = ColorStateList.valueOf(0xFFFFFFFF.toInt())
                        strokeWidth = d(1)
                        cornerRadius = d(14)
                        // A zero-alpha tint leaves only the stroke and the text visible over the
                        // toolbar.
                        backgroundTintList = ColorStateList.valueOf(0x00000000)
                        // Clearing the minimum sizes and top and bottom insets lets the button
                        // size to its text plus the 12 dp side padding and a 32 dp minimum height.
                        minWidth = 0
                        minimumWidth = 0
                        minHeight = d(32)
                        minimumHeight = d(32)
                        insetTop = 0
                        insetBottom = 0
                        setPadding(d(12), 0, d(12), 0)
                        setOnClickListener { ModThreadActivity.open(this@ThreadDetailActivity, tid, modLauncher) }
                    }
                    // Setting the button as the item's action view puts the button itself in the
                    // toolbar, and SHOW_AS_ACTION_ALWAYS keeps it out of the overflow menu.
                    val item = binding.toolbar.menu.add(
                        Menu.NONE, MENU_MOD_ID, Menu.NONE, R.string.mod_manage
                    )
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    item.actionView = btn
                }
            }
        }
    }

    /**
     * Returns true when logged in; otherwise shows a toast, opens LoginActivity and returns false,
     * and every caller stops on false.
     */
    private fun requireLogin(): Boolean {
        if (TokenManager.isLoggedIn()) return true
        toast(this, R.string.need_login)
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    private fun observe() {
        viewModel.state.observe(this) { state ->
            when (state) {
                is UiState.Loading -> showLoading()
                is UiState.Success -> {
                    hideLoading()
                    // Kept for share() and startSpeech, which need the loaded thread outside this
                    // observer.
                    currentThread = state.data.thread
                    renderHeader(state.data.thread)
                    renderLottery(state.data.lottery)
                    // Runs on every Success, so each refresh and each appended reply also
                    // re-fetches the hot-posts card and the per-floor hot state.
                    loadHotPosts()
                    // These adapter fields are set before submitList so the rebind below draws
                    // with the new thread values.
                    adapter.threadAuthorId = state.data.thread.authorId
                    adapter.replyCount = state.data.thread.replies
                    adapter.vote = state.data.vote
                    adapter.favorited = state.data.thread.favorited
                    adapter.submitList(state.data.posts)
                    // A full rebind is needed because the field changes above are not part of the
                    // post items, and a list diff would only redraw rows whose posts differ.
                    adapter.notifyDataSetChanged()
                    binding.tvEmpty.visibility = View.GONE
                    // The footer row is shown only when the thread has no replies at all; the
                    // older tvEmpty view is always hidden.
                    emptyAdapter.show = state.data.thread.replies == 0
                    updateFavoriteIcon(state.data.thread.favorited)
                    val upCount = state.data.vote.upCount
                    // Zero counts are hidden entirely: an upCount of 0 clears and hides the label,
                    // while 12 shows "12".
                    binding.tvBottomLikeCount.text = if (upCount > 0) upCount.toString() else ""
                    binding.tvBottomLikeCount.visibility = if (upCount > 0) View.VISIBLE else View.GONE
                    val replyCnt = state.data.thread.replies
                    binding.tvBottomCommentCount.text = if (replyCnt > 0) replyCnt.toString() else ""
                    binding.tvBottomCommentCount.visibility = if (replyCnt > 0) View.VISIBLE else View.GONE
                    val favTint = if (state.data.thread.favorited) R.color.primary else R.color.text_secondary
                    binding.ivBottomFavorite.setColorFilter(ContextCompat.getColor(this@ThreadDetailActivity, favTint))
                    // Replays a listen tap made before the thread loaded, now that
                    // adapter.currentList holds the first post.
                    if (speechPending) {
                        speechPending = false
                        startSpeech()
                    }
                }
                is UiState.Error -> {
                    hideLoading()
                    showError(state.code, state.message)
                    binding.tvEmpty.visibility = View.GONE
                    // On error both empty indicators are hidden so a failed load does not look
                    // like a thread with no replies.
                    emptyAdapter.show = false
                }
                is UiState.Idle -> Unit
            }
        }
        viewModel.refreshing.observe(this) { binding.swipeRefresh.isRefreshing = it }
        // Rebind only the first post row so it picks up the new order; no
        // layout reset, scroll position preserved.
        viewModel.order.observe(this) { order ->
            adapter.sortOrder = order
            if (adapter.itemCount > 0) adapter.notifyItemChanged(0)
        }
        // When only-author is on, the header button offers the way back to all posts, and the
        // label switches to only-author when it is off.
        viewModel.onlyAuthor.observe(this) { only ->
            adapter.onlyAuthor = only
            headerBinding.btnOnlyAuthor.text = getString(
                if (only) R.string.all_posts else R.string.only_author
            )
            if (adapter.itemCount > 0) adapter.notifyItemChanged(0)
        }
        viewModel.followed.observe(this) { followed ->
            headerBinding.btnFollow.text = getString(
                if (followed) R.string.followed_author else R.string.follow_author
            )
        }
        // Each result is passed back to consumeFollowAction right after its toast or error, the
        // same one-shot handling used by the favorite and vote observers below.
        viewModel.followAction.observe(this) { state ->
            when (state) {
                is UiState.Success -> {
                    toast(this, if (state.data) R.string.follow_success else R.string.unfollow_success)
                    viewModel.consumeFollowAction()
                }
                is UiState.Error -> {
                    showError(state.code, state.message)
                    viewModel.consumeFollowAction()
                }
                else -> Unit
            }
        }
        viewModel.favoriteAction.observe(this) { state ->
            when (state) {
                is UiState.Success -> {
                    toast(this, if (state.data) R.string.favorite_added else R.string.favorite_removed)
                    viewModel.consumeFavoriteAction()
                }
                is UiState.Error -> {
                    showError(state.code, state.message)
                    viewModel.consumeFavoriteAction()
                }
                else -> Unit
            }
        }
        viewModel.voteAction.observe(this) { state ->
            when (state) {
                is UiState.Success -> {
                    // The data is the new vote value: 1 means voted up, -1 means voted down, and
                    // anything else, such as 0, means the vote was cancelled.
                    val msg = when (state.data) {
                        1 -> R.string.thread_vote_up_done
                        -1 -> R.string.thread_vote_down_done
                        else -> R.string.thread_vote_cancel
                    }
                    toast(this, msg)
                    viewModel.consumeVoteAction()
                }
                is UiState.Error -> {
                    showError(state.code, state.message)
                    viewModel.consumeVoteAction()
                }
                else -> Unit
            }
        }
        // Only a failed page shows anything here; other load-more states have no view in this
        // activity.
        viewModel.loadMore.observe(this) { state ->
            if (state == LoadMoreState.Error) {
                toast(this, R.string.load_more_failed)
            }
        }
        // Scroll the freshly-appended reply into view. +1 for the header row at
        // position 0 of the ConcatAdapter. Single-frame post{} so the layout
        // has actually inserted the row before we ask RV to scroll to it.
        viewModel.newReplyPid.observe(this) { pid ->
            if (pid <= 0) return@observe
            binding.rvPosts.post {
                // consumeNewReply has already run by the time this posted block executes, so the
                // pid captured by the lambda is used; if the reply is not in the current list, for
                // example because it is filtered out, nothing scrolls.
                val pos = adapter.currentList.indexOfFirst { it.pid == pid }
                if (pos >= 0) {
                    binding.rvPosts.smoothScrollToPosition(pos + 1)
                }
            }
            viewModel.consumeNewReply()
        }
    }

    /**
     * The button whose key equals current gets the active background and white text, and the other
     * two get the idle look.
     */
    private fun renderSortButtons(current: String) {
        fun styleButton(key: String, btn: android.widget.TextView) {
            val active = key == current
            btn.background = ContextCompat.getDrawable(
                this, if (active) R.drawable.bg_sort_active else R.drawable.bg_sort_idle
            )
            btn.setTextColor(ContextCompat.getColor(this, if (active) R.color.white else R.color.text_secondary))
        }
        styleButton("oldest", headerBinding.btnSortOldest)
        styleButton("newest", headerBinding.btnSortNewest)
        styleButton("hot", headerBinding.btnSortHot)
    }

    override fun onResume() {
        super.onResume()
        // Re-check follow state and the lottery status whenever we come back
        // to this screen.
        viewModel.refreshFollowState()
        // The lottery card is re-fetched on each resume because joining depends on replies that
        // may have been posted from other screens.
        if (tid > 0) refreshLottery()
    }

    override fun onPause() {
        // Inline audio and video are stopped when the screen leaves the foreground, while speech
        // playback is left to onDestroy.
        InlineAudioPlayer.stop()
        PostAdapter.stopInlineVideo()
        super.onPause()
    }

    override fun onDestroy() {
        // Playback is stopped only when the activity is really finishing; when it is destroyed
        // without finishing, as on a configuration change, only the view is detached and the
        // player is not stopped by this code.
        if (isFinishing) {
            PostSpeechPlayer.stopForLeave()
            PostSpeechPlayer.detachView()
        } else {
            PostSpeechPlayer.detachView()
        }
        super.onDestroy()
    }

    private fun startSpeech() {
        val op = adapter.currentList.firstOrNull()
        // Uses the first post's plain text, falling back to its raw message when the plain text is
        // empty, then trims it; a null first post gives an empty string.
        val text = op?.let { it.messagePlain.ifEmpty { it.message } }.orEmpty().trim()
        if (text.isBlank()) {
            // Defers only when neither the thread nor any posts have loaded; if the thread has
            // loaded but the first post has no text, the tap fails with a toast.
            speechPending = currentThread == null && adapter.currentList.isEmpty()
            if (!speechPending) toast(this, R.string.center_action_failed)
            return
        }
        // Other inline media is stopped first so two audio sources never play at once.
        InlineAudioPlayer.stop()
        PostAdapter.stopInlineVideo()
        speechPlayer.speak(text)
    }

    /** 把首楼正文做成广播剧再播放。 */
    private fun startAudioDrama() {
        // 取首楼完整正文
        val op = adapter.currentList.firstOrNull()
        // Same text rule as startSpeech, but with no deferral: a tap before loading fails with a
        // toast at once.
        val text = op?.let { it.messagePlain.ifEmpty { it.message } }.orEmpty().trim()
        if (text.isBlank()) {
            toast(this, R.string.center_action_failed)
            return
        }
        InlineAudioPlayer.stop()
        PostAdapter.stopInlineVideo()
        // The bar is shown with a 0 of 1 progress text right away, before the player reports its
        // first real progress.
        showSpeechBar(true)
        binding.tvTtsState.text = getString(R.string.audio_drama_making, 0, 1)
        speechPlayer.speakDrama(text, tid)
    }

    private fun showSpeechBar(show: Boolean) {
        val vis = if (show) View.VISIBLE else View.GONE
        binding.ttsBar.visibility = vis
        binding.ttsDivider.visibility = vis
    }

    private fun renderSpeechState(state: PostSpeechPlayer.State) {
        when (state) {
            PostSpeechPlayer.State.PREPARING -> {
                showSpeechBar(true)
                // PREPARING shows the drama progress text in drama mode and a loading text
                // otherwise, so the bar is not blank while audio is being made.
                binding.tvTtsState.text = if (speechPlayer.isDramaMode) {
                    getString(R.string.audio_drama_making, 0, 1)
                } else {
                    getString(R.string.media_audio_loading)
                }
                binding.btnTtsToggle.setImageResource(R.drawable.ic_game_sound)
                binding.btnTtsToggle.contentDescription = getString(R.string.media_audio_loading)
            }
            PostSpeechPlayer.State.SPEAKING -> {
                showSpeechBar(true)
                binding.tvTtsState.text = getString(R.string.media_audio_playing)
                binding.btnTtsToggle.setImageResource(R.drawable.ic_pause_bars)
                binding.btnTtsToggle.contentDescription = getString(R.string.media_audio_pause)
            }
            PostSpeechPlayer.State.PAUSED -> {
                showSpeechBar(true)
                binding.tvTtsState.text = getString(R.string.media_audio_paused)
                binding.btnTtsToggle.setImageResource(R.drawable.ic_play_triangle)
                binding.btnTtsToggle.contentDescription = getString(R.string.media_play)
            }
            PostSpeechPlayer.State.IDLE -> showSpeechBar(false)
            // Shows a failure toast with a diagnostic suffix: a diagnostic "x" and trace "y" give
            // " (TTS x/at:y)", a trace of DONE or START is left out, and when both parts are empty
            // there is no suffix.
            PostSpeechPlayer.State.UNAVAILABLE -> {
                showSpeechBar(false)
                val diag = speechPlayer.lastDiagnostic
                val trace = speechPlayer.readLastTrace()
                val wire = buildString {
                    if (diag.isNotEmpty()) append(diag)
                    if (trace.isNotEmpty() && trace != "DONE" && trace != "START") {
                        if (isNotEmpty()) append("/")
                        append("at:").append(trace)
                    }
                }
                val suffix = if (wire.isEmpty()) "" else " (TTS $wire)"
                toast(this, getString(R.string.center_action_failed) + suffix)
            }
        }
    }

    /**
     * Runs on the UI thread because the player may ask from a background thread. The TTS settings
     * screen is tried first, then a store search; any Throwable from startActivity, such as a
     * missing handler, moves on to the next target.
     */
    private fun openTtsSettings() {
        if (ttsSettingsOpened) return
        ttsSettingsOpened = true
        runOnUiThread {
            val targets = listOf(
                Intent("android.settings.TTS_SETTINGS"),
                Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=text%20to%20speech"))
            )
            var opened = false
            for (intent in targets) {
                try {
                    startActivity(intent)
                    opened = true
                    break
                } catch (_: Throwable) {}
            }
            if (!opened) {
                toast(this, getString(R.string.center_action_failed) + " (TTS settings)")
            }
        }
    }

    private fun renderHeader(thread: Thread) {
        headerBinding.tvSubject.text = thread.subject
        headerBinding.tvAuthor.text = thread.author
        headerBinding.tvTime.text = TimeUtil.short(thread.dateline)
        headerBinding.tvViewsInline.text = thread.views.toString()
        headerBinding.tvRepliesInline.text = thread.replies.toString()
        // Tint the inline compound drawables to match body text.
        tintCompoundStart(headerBinding.tvViewsInline)
        tintCompoundStart(headerBinding.tvRepliesInline)
        headerBinding.tvForumName.text = thread.forumName
        headerBinding.tvStats.text =
            getString(R.string.thread_replies_format, thread.replies) + " · " +
                getString(R.string.thread_views_format, thread.views)
        Images.avatar(headerBinding.ivAvatar, thread.avatar, thread.author, thread.authorId)
    }

    private fun tintCompoundStart(tv: android.widget.TextView) {
        // Index 0 is the start (left) drawable; a TextView without one is left untouched.
        val d = tv.compoundDrawables[0] ?: return
        val tint = ContextCompat.getColor(this, R.color.zt_m3_on_surface_variant)
        val sizePx = (14 * resources.displayMetrics.density + 0.5f).toInt()
        // mutate keeps the tint from reaching other users of the same drawable resource, and
        // setBounds is needed because setCompoundDrawables draws with the bounds it is given: 14
        // dp at density 3 gives 42.5, so 42 px.
        val wrapped = d.mutate().apply {
            setTint(tint)
            setBounds(0, 0, sizePx, sizePx)
        }
        tv.setCompoundDrawables(wrapped, null, null, null)
        tv.compoundDrawablePadding = (4 * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun renderLottery(info: LotteryInfo?) {
        val h = headerBinding
        // A null info or exists equal to 0 hides the whole card and skips the rest.
        if (info == null || info.exists == 0) {
            h.lotteryCard.visibility = View.GONE
            return
        }
        h.lotteryCard.visibility = View.VISIBLE
        h.tvLotteryStatus.text = info.statusText.orEmpty()
        LotteryPrizeRenderer.render(
            this,
            h.lotteryPrizeBox,
            h.lotteryPrizeList,
            h.tvLotteryPrizeLabel,
            h.tvLotteryPrize,
            info.prizeName.orEmpty()
        )
        h.tvLotteryDraw.text = getString(R.string.lottery_draw_label) + " " +
            info.drawTimeText.orEmpty()
        h.tvLotteryProgress.text = getString(
            R.string.lottery_progress_format, info.participants, info.minParticipants
        )
        // Out-of-range values are clamped, so 130 shows as 100 and -5 as 0.
        h.pbLottery.progress = info.progress.coerceIn(0, 100)
        // Show the configured cost right on the card so users know what they're
        // committing to before they tap the button. Hidden when there is no cost.
        val costPrefix = if (info.credit > 0) {
            getString(R.string.lottery_card_cost_format, info.credit, info.creditTitle.orEmpty()) + " · "
        } else ""
        h.tvLotteryHint.text = costPrefix + (info.joinMsg.orEmpty())

        val winners = info.winners.orEmpty()
        if (winners.isEmpty()) {
            h.tvLotteryWinners.visibility = View.GONE
        } else {
            h.tvLotteryWinners.visibility = View.VISIBLE
            h.tvLotteryWinners.text = getString(R.string.lottery_card_winners) + " " +
                winners.joinToString("、") { it.username.ifEmpty { "uid=${it.uid}" } }
        }

        when {
            info.isWinner > 0 -> {
                h.btnLotteryJoin.text = getString(R.string.lottery_card_winner)
                h.btnLotteryJoin.isEnabled = false
            }
            info.joined > 0 -> {
                h.btnLotteryJoin.text = getString(R.string.lottery_card_joined)
                h.btnLotteryJoin.isEnabled = false
            }
            info.canJoin > 0 -> {
                h.btnLotteryJoin.text = getString(R.string.lottery_card_join)
                h.btnLotteryJoin.isEnabled = true
            }
            else -> {
                h.btnLotteryJoin.text = getString(R.string.lottery_card_need_reply)
                h.btnLotteryJoin.isEnabled = false
            }
        }
    }

    private fun joinLottery() {
        if (!requireLogin()) return
        launch {
            // An empty server message falls back to the local join-done text.
            when (val result = repository.safe { JoinLotteryCall(this@ThreadDetailActivity)() }) {
                is ApiResult.Success -> {
                    val msg = result.data.message.ifEmpty { getString(R.string.lottery_join_done) }
                    toast(this@ThreadDetailActivity, msg)
                    // Render the info returned with the join, then re-fetch
                    // the current status.
                    renderLottery(result.data.info)
                    // The card is drawn from the join response first so it changes at once, and
                    // the follow-up fetch then brings it to the latest status.
                    refreshLottery()
                }
                is ApiResult.Error -> showError(result.code, result.message)
            }
        }
    }

    /**
     * Re-pull the current lottery status (joined, is_winner, etc) and re-render
     * the card.
     */
    private fun refreshLottery() {
        launch {
            // Failures are ignored, so the card keeps whatever it last showed.
            when (val r = repository.safe { LotteryInfoCall(this@ThreadDetailActivity)() }) {
                is ApiResult.Success -> renderLottery(r.data)
                is ApiResult.Error -> Unit
            }
        }
    }

    /**
     * Updates both favorite icons and the bottom tint together so the top and bottom bars always
     * show the same state.
     */
    private fun updateFavoriteIcon(favorited: Boolean) {
        binding.btnFavorite.setImageResource(
            if (favorited) R.drawable.ic_favorite else R.drawable.ic_outline_star
        )
        // Bottom bar mirrors the top bar's favorited state so users see the
        // outcome of their tap regardless of which entry point they used.
        binding.ivBottomFavorite.setImageResource(
            if (favorited) R.drawable.ic_favorite else R.drawable.ic_outline_star
        )
        val tint = if (favorited) R.color.primary else R.color.text_secondary
        binding.ivBottomFavorite.setColorFilter(ContextCompat.getColor(this, tint))
    }

    private fun share() {
        // Does nothing until the first Success has set currentThread.
        val thread = currentThread ?: return
        // 分享渠道 + 举报 + 拉黑，点击交给 ShareHelper 处理。
        ShareHelper.showSheet(this, thread) { action ->
            when (action) {
                ShareHelper.Action.WECHAT -> {
                    // Three share calls report false when they cannot share, which becomes a
                    // toast; the two that take shareListener report back through it instead.
                    if (!ShareHelper.shareWechat(this, thread)) {
                        toast(this, R.string.share_wechat_missing)
                    }
                }
                ShareHelper.Action.MOMENTS -> {
                    if (!ShareHelper.shareMoments(this, thread)) {
                        toast(this, R.string.share_wechat_missing)
                    }
                }
                ShareHelper.Action.QQ -> {
                    ShareHelper.shareToQq(this, thread, shareListener)
                }
                ShareHelper.Action.QZONE -> {
                    ShareHelper.shareToQzone(this, thread, shareListener)
                }
                ShareHelper.Action.SYSTEM -> {
                    if (!ShareHelper.shareSystem(this, thread)) {
                        toast(this, R.string.share_target_missing)
                    }
                }
                ShareHelper.Action.REPORT -> confirmShareReport(thread)
                ShareHelper.Action.BLOCK -> confirmShareBlock()
                ShareHelper.Action.COPY -> ShareHelper.copyLink(this, thread)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    /** 二次确认后提交举报。 */
    private fun confirmShareReport(thread: Thread) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.share_report_confirm_title)
            .setMessage(R.string.share_report_confirm_msg)
            .setNegativeButton(R.string.share_cancel, null)
            .setPositiveButton(R.string.share_confirm) { _, _ ->
                submitShareReport(thread)
            }
            .show()
    }

    /**
     * Builds one report text from the thread id, subject and card link, and sends it as the whole
     * report.
     */
    private fun submitShareReport(thread: Thread) {
        launch {
            val content = getString(
                R.string.share_report_content,
                thread.tid,
                thread.subject,
                ShareHelper.cardUrl(thread.tid)
            )
            when (val r = repository.safe { SubmitShareReportRequest(this@ThreadDetailActivity, content)() }) {
                is ApiResult.Success -> toast(this@ThreadDetailActivity, R.string.share_report_done)
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /** 二次确认后执行拉黑。 */
    private fun confirmShareBlock() {
        // Login is checked before the dialog opens, so a logged-out user never sees the
        // confirmation; the block request is sent with this thread's tid.
        if (!requireLogin()) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.mod3_ban_title)
            .setMessage(R.string.share_block_confirm)
            .setNegativeButton(R.string.share_cancel, null)
            .setPositiveButton(R.string.share_confirm) { _, _ ->
                launch { ConfirmShareBlockAction(this@ThreadDetailActivity).execute() }
            }
            .show()
    }

    private fun deleteAtCursor() {
        val text = binding.etReply.text ?: return
        // Uses selectionStart clamped into the text, so with a selected range only the character
        // before the start is removed; with the cursor at 5, index 4 is deleted and the cursor
        // moves to 4.
        val end = binding.etReply.selectionStart.coerceIn(0, text.length)
        if (end <= 0) return
        // Either we delete the chip (span covering the char just before cursor)
        // or just one plain char when the cursor isn't right after a chip.
        val chips = text.getSpans(end - 1, end, SmileySpan::class.java)
        if (chips.isNotEmpty()) {
            // The chip's span is removed before its anchor character is deleted, leaving no span
            // on an empty range.
            text.removeSpan(chips.first())
        }
        text.delete(end - 1, end)
        binding.etReply.setSelection(end - 1)
    }

    private fun insertSmileySpan(code: String) {
        val text = binding.etReply.text ?: return
        // The chip is 20 dp square, and its callback runs when the smiley image finishes loading.
        val cursor = binding.etReply.selectionStart.coerceIn(0, text.length)
        val sizePx = (20 * resources.displayMetrics.density + 0.5f).toInt()
        val span = SmileySpan(code, this, sizePx) {
            // Async smiley load → relayout so the chip swaps from placeholder
            // to real pixels. Repost without losing the cursor.
            refreshReplySpans()
        }
        // U+FFFC = OBJECT REPLACEMENT CHARACTER, a stable anchor for the span.
        text.insert(cursor, "\uFFFC")
        // Exclusive on both sides, so text typed right before or after the chip does not join the
        // span.
        text.setSpan(span, cursor, cursor + 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.etReply.setSelection(cursor + 1)
    }

    /**
     * Posted so it runs after the current layout pass; the saved selection is capped at the new
     * length so setSelection cannot go out of range.
     */
    private fun refreshReplySpans() {
        // Re-set the text in place to invalidate spans + selection in one go.
        binding.etReply.post {
            val sel = binding.etReply.selectionStart
            val text = binding.etReply.text
            binding.etReply.setText(text)
            binding.etReply.setSelection(sel.coerceAtMost(binding.etReply.length()))
            binding.etReply.invalidate()
        }
    }

    private fun sendQuickReply() {
        if (!requireLogin()) return
        // Smiley chips are serialized into the reply text; a null editable gives an empty string,
        // which is rejected with a toast.
        val text = binding.etReply.text?.let { RichTextSerializer.serialize(it) } ?: ""
        if (text.isEmpty()) {
            toast(this, R.string.reply_inline_empty)
            return
        }
        hideKeyboard()
        // The send button is disabled until the request returns, so repeated taps cannot post
        // twice, and it is enabled again before either result is handled.
        binding.btnReplySend.isEnabled = false
        launch {
            val result = repository.safe { SendQuickReplyCall(this@ThreadDetailActivity, text)() }
            binding.btnReplySend.isEnabled = true
            when (result) {
                is ApiResult.Success -> {
                    binding.etReply.setText("")
                    // The reply may come with a lottery message; show it when present.
                    result.data.lottery?.message
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { msg -> toast(this@ThreadDetailActivity, msg) }
                    // Each credit change is passed as a name and amount pair, and nothing is shown
                    // when the list is empty.
                    if (result.data.creditChanges.isNotEmpty()) {
                        CreditTips.changed(this@ThreadDetailActivity,
                            *result.data.creditChanges.map { it.name to it.amount }.toTypedArray())
                    }
                    // Appends the new reply to the list; the model's newReplyPid then makes the
                    // observer scroll to it.
                    viewModel.appendReply(result.data.pid)
                    // If this reply just put the user over the line, the card
                    // upstairs needs to flip from "需要回复" to "参与" right now.
                    refreshLottery()
                }
                is ApiResult.Error -> showError(result.code, result.message)
            }
        }
    }

    private fun hideKeyboard() {
        // Focus is cleared before the keyboard is hidden so it does not reopen for the reply
        // field.
        binding.etReply.clearFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etReply.windowToken, 0)
    }

    private fun toggleFavorite() {
        // The result returns through the favoriteAction observer, which shows the toast.
        if (!requireLogin()) return
        viewModel.toggleFavorite()
    }

    private fun voteThread(action: String) {
        // Takes the vote action string ("up" from the bottom bar) and reports through the
        // voteAction observer.
        if (!requireLogin()) return
        viewModel.voteThread(action)
    }

    internal fun loadHotPosts() {
        launch {
            when (val r = repository.safe { HotPostsCall(this@ThreadDetailActivity)() }) {
                is ApiResult.Success -> {
                    // Per-floor top button state: whether the caller may set
                    // top, and which pids are already on the hot list.
                    val canTop = r.data.canTop == 1
                    // The pids already on the hot list let each floor's top button show its
                    // current state, with canTop true only when the server sends 1.
                    val topPids = r.data.items.map { it.pid }.toSet()
                    adapter.updateHotState(canTop, topPids)
                    // Card clicks scroll to the post, like it, set or clear its top mark, or list
                    // who liked it.
                    HotPostsRenderer.render(
                        this@ThreadDetailActivity,
                        headerBinding.hotPostsCard,
                        headerBinding.hotPostsList,
                        headerBinding.tvHotPostsSubtitle,
                        r.data,
                        { pid -> scrollToPost(pid) },
                        { pid -> toggleHotLike(pid) },
                        { pid, manual -> setHotTop(pid, manual) },
                        { pid -> showHotUsers(pid) }
                    )
                }
                is ApiResult.Error -> {
                    // Silent: the card stays hidden and the rest of the thread
                    // still works.
                    adapter.updateHotState(false, emptySet())
                    headerBinding.hotPostsCard.visibility = View.GONE
                }
            }
        }
    }

    internal fun toggleHotLike(pid: Int) {
        if (!requireLogin()) return
        launch {
            // Uses the same like endpoint as toggleLike, but also reloads the hot-posts card
            // because its counts and order may change.
            when (val r = repository.safe { ToggleHotLikeRequest(this@ThreadDetailActivity, pid)() }) {
                is ApiResult.Success -> {
                    // Reflect the new count + state on the matching post so
                    // the floor's own like button agrees. Then re-pull the
                    // hot-posts card.
                    viewModel.updateLike(r.data.pid, r.data.liked, r.data.likeCount)
                    toast(
                        this@ThreadDetailActivity,
                        if (r.data.liked) R.string.post_like_done else R.string.post_like_cancel
                    )
                    loadHotPosts()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /**
     * Pops a dialog listing the users who liked [pid] as username + time.
     */
    internal fun showHotUsers(pid: Int) {
        launch {
            when (val r = repository.safe { PostLikeUsersRequest(this@ThreadDetailActivity, pid)() }) {
                is ApiResult.Success -> {
                    val items = r.data.items
                    // An empty list still shows a dialog with one placeholder row, and tapping a
                    // row does nothing.
                    val labels = if (items.isEmpty()) {
                        arrayOf(getString(R.string.hot_users_empty))
                    } else {
                        items.map { "${it.username} · ${it.datelineText}" }.toTypedArray()
                    }
                    MaterialAlertDialogBuilder(this@ThreadDetailActivity)
                        .setTitle(R.string.hot_users_title)
                        .setItems(labels) { _, _ -> }
                        .setPositiveButton(R.string.board_ok, null)
                        .show()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /** Per-floor top button: sets the hot-top mark for [pid]. */
    internal fun setHotTop(pid: Int, manual: Boolean) {
        if (!requireLogin()) return
        // Called from both the hot card and the per-floor button; success reloads the hot
        // posts, which also refreshes the adapter's hot state.
        launch { SetHotTopAction(manual, this@ThreadDetailActivity, pid)() }
    }

    /** Finds the floor row for [pid] and smooth-scrolls to it. */
    internal fun scrollToPost(pid: Int) {
        // A pid missing from the current list, for example one on a page not loaded yet, is
        // ignored.
        val pos = adapter.currentList.indexOfFirst { it.pid == pid }
        if (pos >= 0) {
            // +1 for the header in the ConcatAdapter chain.
            binding.rvPosts.smoothScrollToPosition(pos + 1)
        }
    }

    private fun toggleLike(post: Post) {
        if (!requireLogin()) return
        launch {
            when (val result = repository.safe { ToggleLikeRequest(this@ThreadDetailActivity, post)() }) {
                is ApiResult.Success -> {
                    // The pid, liked flag and count come from the server response, not from the
                    // tapped post.
                    viewModel.updateLike(result.data.pid, result.data.liked, result.data.likeCount)
                    toast(
                        this@ThreadDetailActivity,
                        if (result.data.liked) R.string.post_like_done else R.string.post_like_cancel
                    )
                }
                is ApiResult.Error -> showError(result.code, result.message)
            }
        }
    }

    private fun toggleFloorFollow(post: Post) {
        if (!requireLogin()) return
        // Posts with no positive author id have no one to follow, so the tap is ignored.
        if (post.authorId <= 0) return
        // The request asks for the opposite of the current local state, but the server's followed
        // flag decides what is stored afterwards.
        val desiredFollow = post.authorId !in adapter.floorFollowedUids
        launch {
            when (val result = repository.safe {
                ToggleFloorFollowRequest(this@ThreadDetailActivity, post.authorId, desiredFollow)()
            }) {
                is ApiResult.Success -> {
                    // A new set is built and assigned instead of changing the adapter's set in
                    // place, and every row is rebound because any floor by the same author shows
                    // this follow state.
                    val set = adapter.floorFollowedUids.toMutableSet()
                    if (result.data.followed) set.add(post.authorId) else set.remove(post.authorId)
                    adapter.floorFollowedUids = set
                    adapter.notifyDataSetChanged()
                    toast(
                        this@ThreadDetailActivity,
                        if (result.data.followed) R.string.user_card_follow_ok else R.string.user_card_follow_cancel
                    )
                }
                is ApiResult.Error -> showError(result.code, result.message)
            }
        }
    }

    private fun openReply() {
        if (!requireLogin()) return
        // The editor gets the thread id under the same "tid" key used for EXTRA_TID; the new pid
        // comes back through replyLauncher.
        val intent = Intent(this, PostEditActivity::class.java).putExtra("tid", tid)
        replyLauncher.launch(intent)
    }

    private fun openReplyTo(post: Post) {
        if (!requireLogin()) return
        val intent = Intent(this, PostEditActivity::class.java)
            .putExtra("tid", tid)
            .putExtra("reply_pid", post.pid)
            .putExtra("reply_name", post.author)
        replyLauncher.launch(intent)
    }

    companion object {
        /**
         * Key for the thread id in the launching intent, read once in onCreate.
         */
        const val EXTRA_TID = "tid"
        /**
         * Id of the toolbar item added by setupModMenu, used with findItem to detect an existing
         * button.
         */
        private const val MENU_MOD_ID = 9001
    }
}
