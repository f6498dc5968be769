/*
 * Turns the posts (floors) of one forum thread into RecyclerView rows. The adapter keeps
 * thread-wide state: the author id, vote, favorite flag, sort order, only-author filter, reply
 * count, followed uids and hot state. It passes that state, with every callback, into
 * ViewHolder.bind each time a row is bound. Floor 1 gets the main-post controls (favorite, up/down
 * vote, sort bar, only-author toggle), and every other floor gets an author row, like button,
 * follow button and optional hot toggle. Media found in the post HTML becomes playable cards. The
 * companion tracks one inline video shared by all rows, and audio goes through InlineAudioPlayer,
 * so starting either one stops the other.
 */
package com.galsavan.forum.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.Post
import com.galsavan.forum.data.ThreadVote
import com.galsavan.forum.databinding.ItemMediaCardBinding
import com.galsavan.forum.databinding.ItemPostBinding
import com.galsavan.forum.ui.media.InlineAudioPlayer
import com.galsavan.forum.ui.media.MediaRouter
import com.galsavan.forum.util.AudioTitle
import com.galsavan.forum.util.HtmlRenderer
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast

/**
 * The callbacks only report taps; nothing here changes the public fields in response. The caller
 * must update those fields and then resubmit or rebind, because assigning them does not refresh
 * visible rows. Only updateHotState triggers a rebind.
 */
class PostAdapter(
    private val onReplyClick: (Post) -> Unit = {},
    private val onAvatarClick: (Post) -> Unit = {},
    private val onLikeClick: (Post) -> Unit = {},
    private val onVoteClick: (String) -> Unit = {},
    private val onFavoriteClick: () -> Unit = {},
    private val onSetHotClick: (Post, Boolean) -> Unit = { _, _ -> },
    private val onSortClick: (String) -> Unit = {},
    private val onOnlyAuthorToggle: () -> Unit = {},
    private val onFloorFollowClick: (Post) -> Unit = {},
) : ListAdapter<Post, PostAdapter.ViewHolder>(Diff) {

    // Zero or a negative value means no author is known: bind requires a positive id before it
    // shows the author tag or hides the follow button for the thread author.
    var threadAuthorId: Int = 0
    var vote: ThreadVote = ThreadVote()
    var favorited: Boolean = false
    // Compared against "oldest", "newest" and "hot" in renderMainPost; any other value leaves none
    // of the three sort buttons highlighted.
    var sortOrder: String = "oldest"
    var onlyAuthor: Boolean = false
    var replyCount: Int = 0
    // Author uids whose floor follow button shows the followed label instead of the follow label.
    var floorFollowedUids: Set<Int> = emptySet()
    // Set only through updateHotState, so a change to either value always comes with a full
    // rebind.
    private var canTop = false
    private var hotPids: Set<Int> = emptySet()

    // Rebinds every row, because any floor's hot label or visibility may depend on the new
    // permission or pid set.
    fun updateHotState(canTop: Boolean, pids: Set<Int>) {
        this.canTop = canTop
        this.hotPids = pids
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemPostBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    // isLastFloor is worked out from the position at bind time and only controls whether the floor
    // divider is hidden under the final row.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(
            item,
            threadAuthorId,
            vote,
            favorited,
            onReplyClick,
            onAvatarClick,
            onLikeClick,
            onVoteClick,
            onFavoriteClick,
            canTop,
            hotPids,
            onSetHotClick,
            sortOrder,
            onlyAuthor,
            replyCount,
            onSortClick,
            onOnlyAuthorToggle,
            onFloorFollowClick,
            floorFollowedUids,
            position == itemCount - 1,
        )
    }

    // Stops playback before the row leaves the window so audio or video does not keep running for
    // a row that is off screen. stopInlineMedia only acts if the active media belongs to this
    // holder.
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        holder.stopInlineMedia()
        super.onViewDetachedFromWindow(holder)
    }

    // Rows count as the same item when pid matches; the content check uses Post equality to decide
    // whether an unchanged pid needs a rebind.
    private object Diff : DiffUtil.ItemCallback<Post>() {
        override fun areItemsTheSame(oldItem: Post, newItem: Post) = oldItem.pid == newItem.pid
        override fun areContentsTheSame(oldItem: Post, newItem: Post) = oldItem == newItem
    }

    class ViewHolder(
        private val binding: ItemPostBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Media card bindings created by the latest bind. stopInlineMedia compares them against
         * the shared active video card and the audio player to decide whether this row owns what
         * is playing.
         */
        private var cards: List<ItemMediaCardBinding> = emptyList()

        fun bind(
            post: Post,
            authorId: Int,
            vote: ThreadVote,
            favorited: Boolean,
            onReply: (Post) -> Unit,
            onAvatar: (Post) -> Unit,
            onLike: (Post) -> Unit,
            onVote: (String) -> Unit,
            onFavorite: () -> Unit,
            canTop: Boolean,
            hotPids: Set<Int>,
            onSetHot: (Post, Boolean) -> Unit,
            sortOrder: String,
            onlyAuthor: Boolean,
            replyCount: Int,
            onSortClick: (String) -> Unit,
            onOnlyAuthorToggle: () -> Unit,
            onFloorFollowClick: (Post) -> Unit,
            followedUids: Set<Int>,
            isLastFloor: Boolean,
        ) {
            val ctx = binding.root.context
            // A position of 0 or less is treated as floor 1, so such a post gets the main-post
            // layout and the main floor label.
            val floorPosition = post.position.coerceAtLeast(1)
            binding.tvAuthor.text = post.author
            binding.tvPosition.text = floorLabel(ctx, floorPosition)
            binding.tvTime.text = TimeUtil.short(post.dateline)
            binding.tvGroupTitle.text = post.groupTitle.ifEmpty { ctx.getString(R.string.group_title_default) }

            binding.tvIsAuthor.visibility =
                if (authorId > 0 && post.authorId == authorId) View.VISIBLE else View.GONE

            // This uses the same test as the author tag; the follow button is hidden for the
            // thread author and for posts with no positive author id.
            val isThreadAuthor = authorId > 0 && post.authorId == authorId
            val followedFloor = followedUids.contains(post.authorId)
            binding.btnFloorFollow.visibility =
                if (isThreadAuthor || post.authorId <= 0) View.GONE else View.VISIBLE
            binding.btnFloorFollow.text =
                ctx.getString(
                    if (followedFloor) R.string.user_card_followed else R.string.follow_author,
                )
            // Listeners are reassigned on every bind because holders are recycled; otherwise a tap
            // would act on the post the holder showed before.
            binding.btnFloorFollow.setOnClickListener { onFloorFollowClick(post) }

            renderLike(post)
            binding.btnLike.setOnClickListener { onLike(post) }
            // Runs for every floor, including floor 1, so the hot toggle's visibility depends only
            // on canTop.
            renderHotAction(ctx, post, canTop, hotPids, onSetHot)
            renderMainPost(
                floorPosition,
                vote,
                favorited,
                onVote,
                onFavorite,
                sortOrder,
                onlyAuthor,
                replyCount,
                onSortClick,
                onOnlyAuthorToggle,
                isLastFloor,
            )

            // Falls back to the plain-text message when the HTML body is empty; media extraction
            // and rendering both use this same string.
            val html = post.message.ifEmpty { post.messagePlain }
            val media = HtmlRenderer.extractMedia(html, post.attachments)
            // Stops this row's media before its cards are removed, so the shared active video card
            // never points at a view that was just thrown away.
            stopInlineMedia()
            binding.mediaContainer.removeAllViews()
            val newCards = mutableListOf<ItemMediaCardBinding>()
            if (media.isEmpty()) {
                binding.mediaContainer.visibility = View.GONE
            } else {
                binding.mediaContainer.visibility = View.VISIBLE
                val inflater = LayoutInflater.from(ctx)
                val density = ctx.resources.displayMetrics.density
                for (item in media) {
                    val card = ItemMediaCardBinding.inflate(inflater, binding.mediaContainer, false)
                    // Any kind other than "video" is laid out and played as audio.
                    val isVideo = item.kind == "video"
                    // The card height goes from dp to px with rounding: at density 2.0 a video
                    // card is 180*2+0.5 = 360.5, which becomes 360 px; at density 2.75 an audio
                    // card is 112*2.75+0.5 = 308.5, which becomes 308 px.
                    val heightDp = if (isVideo) 180 else 112
                    card.root.layoutParams.height = (heightDp * density + 0.5f).toInt()
                    card.tvKind.text =
                        ctx.getString(
                            if (isVideo) R.string.media_card_video_label else R.string.media_card_audio_label,
                        )
                    if (isVideo) {
                        card.tvName.text = item.name
                    } else {
                        AudioTitle.bind(card.tvName, item.url, item.name)
                    }
                    // Video goes through playInlineVideo, which stops audio itself. Audio first
                    // stops any inline video, then toggles the player on this card with the cached
                    // title.
                    val play = View.OnClickListener {
                        if (isVideo) {
                            playInlineVideo(card, item.url)
                        } else {
                            stopInlineVideo()
                            val title = AudioTitle.cached(item.url, item.name, ctx)
                            InlineAudioPlayer.playOrToggle(card, item.url, title)
                        }
                    }
                    // The card and its play icon share one listener, so tapping either starts or
                    // toggles the same item.
                    card.root.setOnClickListener(play)
                    card.ivPlay.setOnClickListener(play)
                    binding.mediaContainer.addView(card.root)
                    newCards.add(card)
                }
            }
            // Replaced only after all cards are built, so stopInlineMedia on the next bind sees
            // exactly the cards now on screen.
            cards = newCards

            HtmlRenderer.render(binding.tvMessage, html, post.attachments, true, true)

            // The quoted reply shows only when the referenced pid is positive, in the form
            // "author: plain text".
            if (post.replyTo.pid > 0) {
                binding.tvReplyTo.visibility = View.VISIBLE
                binding.tvReplyTo.text = "${post.replyTo.author}: ${post.replyTo.messagePlain}"
            } else {
                binding.tvReplyTo.visibility = View.GONE
            }

            Images.avatar(binding.ivAvatar, post.avatar, post.author, post.authorId)
            binding.ivAvatar.setOnClickListener { onAvatar(post) }
            binding.tvReplyAction.setOnClickListener { onReply(post) }
        }

        // Stops any inline video or audio that is playing in this holder's media cards.
        fun stopInlineMedia() {
            // An identity check against the companion's card, so a row never stops a video that
            // another row started.
            if (cards.any { it === activeVideoCard }) stopInlineVideo()
            if (cards.any { InlineAudioPlayer.isActive(it) }) InlineAudioPlayer.stop()
        }

        private fun renderMainPost(
            floorPosition: Int,
            vote: ThreadVote,
            isFavorited: Boolean,
            onVote: (String) -> Unit,
            onFavorite: () -> Unit,
            sortOrder: String,
            onlyAuthor: Boolean,
            replyCount: Int,
            onSortClick: (String) -> Unit,
            onOnlyAuthorToggle: () -> Unit,
            isLastFloor: Boolean,
        ) {
            // Floor 1 swaps the author row, time and per-post actions for the main-post actions
            // and sort bar. The divider shows only between reply floors, never after the last one.
            val isMainPost = floorPosition == 1
            binding.mainPostActions.visibility = if (isMainPost) View.VISIBLE else View.GONE
            binding.tvTime.visibility = if (isMainPost) View.GONE else View.VISIBLE
            binding.postActionsRow.visibility = if (isMainPost) View.GONE else View.VISIBLE
            binding.sortBarMain.visibility = if (isMainPost) View.VISIBLE else View.GONE
            binding.postAuthorRow.visibility = if (isMainPost) View.GONE else View.VISIBLE
            binding.postFloorDivider.visibility =
                if (!isMainPost && !isLastFloor) View.VISIBLE else View.GONE
            // Reply floors stop here; their favorite, vote and sort views are hidden, so the older
            // values and listeners left on them are never seen.
            if (!isMainPost) return

            val ctx = binding.root.context
            binding.ivMainFavorite.setImageResource(
                if (isFavorited) R.drawable.ic_favorite else R.drawable.ic_favorite_border,
            )
            binding.tvMainFavorite.text =
                ctx.getString(if (isFavorited) R.string.main_post_favorited else R.string.main_post_favorite)
            binding.btnMainFavorite.setBackgroundResource(
                if (isFavorited) R.drawable.bg_like_active else R.drawable.bg_like_idle,
            )
            val favColor = ContextCompat.getColor(
                ctx,
                if (isFavorited) R.color.accent else R.color.text_secondary,
            )
            binding.ivMainFavorite.setColorFilter(favColor)
            binding.tvMainFavorite.setTextColor(favColor)

            val myVote = vote.myVote
            // myVote 1 marks up as active, -1 marks down, and any other value leaves both idle;
            // down uses a different active color from up.
            val upActive = myVote == 1
            val downActive = myVote == -1
            binding.btnMainUp.setBackgroundResource(if (upActive) R.drawable.bg_like_active else R.drawable.bg_like_idle)
            binding.btnMainDown.setBackgroundResource(if (downActive) R.drawable.bg_like_active else R.drawable.bg_like_idle)
            val upColor = ContextCompat.getColor(
                ctx,
                if (upActive) R.color.accent else R.color.text_secondary,
            )
            val downColor = ContextCompat.getColor(
                ctx,
                if (downActive) R.color.primary_dark else R.color.text_secondary,
            )
            binding.ivMainUp.setColorFilter(upColor)
            binding.tvMainUp.setTextColor(upColor)
            binding.ivMainDown.setColorFilter(downColor)
            binding.tvMainDown.setTextColor(downColor)
            // The count is appended only when positive: an upCount of 3 gives the label followed
            // by " 3", and 0 gives the bare label.
            binding.tvMainUp.text =
                ctx.getString(R.string.main_post_up) + if (vote.upCount > 0) " ${vote.upCount}" else ""
            binding.tvMainDown.text =
                ctx.getString(R.string.main_post_down) + if (vote.downCount > 0) " ${vote.downCount}" else ""

            binding.btnMainFavorite.setOnClickListener { onFavorite() }
            binding.btnMainUp.setOnClickListener { onVote("up") }
            binding.btnMainDown.setOnClickListener { onVote("down") }

            // The reply count is wrapped in full-width parentheses after the sort label, for
            // example (12).
            binding.tvReplyCountLabel.text =
                ctx.getString(R.string.reply_sort_label) + "（$replyCount）"
            // Each button is tied to the order string passed to onSortClick, and the button whose
            // string equals sortOrder is drawn as active.
            val sortButtons = listOf("oldest" to binding.btnSortOldestMain, "newest" to binding.btnSortNewestMain, "hot" to binding.btnSortHotMain)
            val sortActiveBg = R.drawable.bg_sort_active
            val sortIdleText = ContextCompat.getColor(ctx, R.color.zt_m3_on_surface_variant)
            val sortActiveText = ContextCompat.getColor(ctx, R.color.white)
            sortButtons.forEach { (order, btn) ->
                val active = order == sortOrder
                if (active) {
                    btn.setBackgroundResource(sortActiveBg)
                    btn.setTextColor(sortActiveText)
                } else {
                    // Resource 0 removes the background, so idle buttons lose the active pill left
                    // from an earlier bind.
                    btn.setBackgroundResource(0)
                    btn.setTextColor(sortIdleText)
                }
                btn.setOnClickListener { onSortClick(order) }
            }
            binding.btnOnlyAuthorMain.text =
                ctx.getString(if (onlyAuthor) R.string.all_posts else R.string.only_author)
            binding.btnOnlyAuthorMain.setOnClickListener { onOnlyAuthorToggle() }
        }

        /**
         * Background, icon and tint all follow post.liked; the text shows the like count when it
         * is positive and the generic like label otherwise.
         */
        private fun renderLike(post: Post) {
            val ctx = binding.root.context
            binding.btnLike.setBackgroundResource(
                if (post.liked) R.drawable.bg_like_active else R.drawable.bg_like_idle,
            )
            binding.ivLike.setImageResource(
                if (post.liked) R.drawable.ic_like_filled else R.drawable.ic_like_border,
            )
            val tint = ContextCompat.getColor(
                ctx,
                if (post.liked) R.color.accent else R.color.text_secondary,
            )
            binding.ivLike.setColorFilter(tint)
            binding.tvLikeCount.setTextColor(tint)
            binding.tvLikeCount.text =
                if (post.likeCount > 0) "${post.likeCount}" else ctx.getString(R.string.post_like)
        }

        /**
         * The hot toggle appears only when canTop is true. A tap passes the current state to
         * onSetHot, so a floor already in hotPids reports true, meaning the caller should unset
         * it.
         */
        private fun renderHotAction(
            ctx: Context,
            post: Post,
            canTop: Boolean,
            hotPids: Set<Int>,
            onSetHot: (Post, Boolean) -> Unit,
        ) {
            val hot = hotPids.contains(post.pid)
            binding.tvSetHot.visibility = if (canTop) View.VISIBLE else View.GONE
            if (!canTop) return
            binding.tvSetHot.text = ctx.getString(if (hot) R.string.hot_unset else R.string.hot_set)
            binding.tvSetHot.setOnClickListener { onSetHot(post, hot) }
        }

        /**
         * Floors 1 to 4 have their own named strings; from 5 on, the number is formatted into
         * floor_number, so position 7 shows the floor_number text with 7.
         */
        private fun floorLabel(ctx: Context, position: Int): String =
            when (position) {
                1 -> ctx.getString(R.string.floor_main)
                2 -> ctx.getString(R.string.floor_sofa)
                3 -> ctx.getString(R.string.floor_bench)
                4 -> ctx.getString(R.string.floor_ground)
                else -> ctx.getString(R.string.floor_number, position)
            }
    }

    // Shared by every adapter and holder in the process, so at most one inline video exists at any
    // time.
    companion object {
        private var activeVideo: VideoView? = null
        var activeVideoCard: ItemMediaCardBinding? = null

        /**
         * Order matters: audio is stopped first, then the previous video is stopped and its card
         * restored, and only then does this card become active. Playback begins when the VideoView
         * reports it is prepared.
         */
        fun playInlineVideo(card: ItemMediaCardBinding, url: String) {
            val ctx = card.root.context
            InlineAudioPlayer.stop()
            stopInlineVideo()
            activeVideoCard = card
            card.ivPlay.visibility = View.GONE
            card.tvPlayHint.visibility = View.GONE
            card.audioHost.visibility = View.GONE
            card.videoHost.visibility = View.VISIBLE
            card.videoHost.removeAllViews()
            val video = VideoView(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER,
                )
                setVideoURI(Uri.parse(url))
                setOnPreparedListener { start() }
                // Inline playback failed: fall back to the external media route.
                setOnErrorListener { _, _, _ ->
                    ctx.toast(R.string.media_inline_failed)
                    MediaRouter.open(ctx, url)
                    // Returning true tells VideoView the error has been handled, so it shows no
                    // dialog of its own and does not call a completion listener.
                    true
                }
                setOnClickListener {
                    if (isPlaying) pause() else start()
                }
            }
            activeVideo = video
            card.videoHost.addView(video)
            video.requestFocus()
        }

        /**
         * Can be called when nothing is playing. Any exception from stopPlayback is swallowed so
         * the card still goes back to its idle state: play icon and hint shown, video host emptied
         * and hidden.
         */
        fun stopInlineVideo() {
            activeVideo?.let {
                try {
                    it.stopPlayback()
                } catch (_: Exception) {
                }
            }
            activeVideo = null
            activeVideoCard?.let {
                it.videoHost.removeAllViews()
                it.videoHost.visibility = View.GONE
                it.ivPlay.visibility = View.VISIBLE
                it.tvPlayHint.visibility = View.VISIBLE
                it.tvPlayHint.setText(R.string.media_card_hint)
            }
            activeVideoCard = null
        }
    }
}
