/*
 * Shows forum threads as cards and lets a logged-in user vote a thread up or down from its card.
 * DiffUtil matches rows by tid, and bind fills the text, badges, cover, avatar and vote state. A
 * vote click reads the holder's current position and picks an action. It then calls the repository
 * on a main-thread scope shared by all holders. The list is rebuilt with the server's counts and
 * resubmitted, so the card redraws through bind rather than being edited in place.
 */
package com.galsavan.forum.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Thread
import com.galsavan.forum.data.ThreadVote
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ItemThreadBinding
import com.galsavan.forum.util.HtmlRenderer
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ImgUrls
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ThreadAdapter(
    private val onItemClick: (Thread) -> Unit
) : ListAdapter<Thread, ThreadAdapter.ViewHolder>(Diff) {

    inner class ViewHolder(private val binding: ItemThreadBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // Position is read at click time rather than captured at bind, because resubmitted
                // lists can move rows. NO_POSITION means the holder is no longer tied to an item,
                // so the click is dropped.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(pos))
                }
            }
            binding.btnVoteUp.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) vote(getItem(pos), 1)
            }
            binding.btnVoteDown.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) vote(getItem(pos), -1)
            }
        }

        fun bind(thread: Thread) {
            val ctx = binding.root.context
            ThemeManager.materialCard(binding.root, ctx)
            binding.tvSubject.text = thread.subject
            val summary = HtmlRenderer.cleanSummary(thread.summary, AppConfig.appSource.text)
            // Visibility is set in both branches because holders are recycled. Otherwise a GONE
            // left by a previous thread would hide this thread's summary.
            if (summary.isEmpty()) {
                binding.tvSummary.visibility = View.GONE
            } else {
                binding.tvSummary.visibility = View.VISIBLE
                binding.tvSummary.text = summary
            }
            binding.tvAuthor.text = thread.author
            binding.tvForum.text = thread.forumName
            binding.tvTime.text = TimeUtil.short(thread.dateline)
            binding.tvReplies.text = ctx.getString(R.string.thread_replies_format, thread.replies)
            binding.tvViews.text = ctx.getString(R.string.thread_views_format, thread.views)

            // 状态标识：抽奖（lotteryStatus >= 0）、置顶、精华、图片，以空格拼接显示。
            val badges = mutableListOf<String>()
            // Tags are added in this fixed order. For example, a thread with stick 2, digest 0 and
            // hasImage 1 shows the stick and image tags separated by one space. With no tags the
            // view is hidden.
            if (thread.lotteryStatus >= 0) badges.add(ctx.getString(R.string.thread_lottery_tag))
            if (thread.stick > 0) badges.add(ctx.getString(R.string.thread_stick))
            if (thread.digest > 0) badges.add(ctx.getString(R.string.thread_digest))
            if (thread.hasImage > 0) badges.add(ctx.getString(R.string.thread_image))
            if (badges.isEmpty()) binding.tvBadge.visibility = View.GONE
            else { binding.tvBadge.visibility = View.VISIBLE; binding.tvBadge.text = badges.joinToString(" ") }

            // 封面：优先用帖子级 cover 字段；为空时取摘要里的第一张图，仍为空则不显示。
            val cover = ImgUrls.normalize(thread.cover)
                .ifEmpty { ImgUrls.firstImageUrl(thread.summary) }
            if (cover.isEmpty()) {
                binding.ivCover.visibility = View.GONE
            } else {
                binding.ivCover.visibility = View.VISIBLE
                Images.photo(binding.ivCover, cover)
            }
            Images.avatar(binding.ivAvatar, thread.avatar, thread.author, thread.authorId)

            // Vote chips are drawn last from the same thread value. After a vote, the new value
            // arrives here through resubmission.
            renderVote(thread)
        }

        /**
         * Only myVote 1 or -1 lights a side. Any other value, such as 0, leaves both chips, icons
         * and counts in the idle style.
         */
        private fun renderVote(thread: Thread) {
            val ctx = binding.root.context
            binding.tvUpCount.text = thread.upCount.toString()
            binding.tvDownCount.text = thread.downCount.toString()
            val active = ContextCompat.getColor(ctx, R.color.primary_dark)
            val idle = ContextCompat.getColor(ctx, R.color.text_secondary)
            val upOn = thread.myVote == 1
            val downOn = thread.myVote == -1
            // 我投过票的那一侧用 bg_vote_chip_active，未投票用 bg_vote_chip；
            // 图标与数字也按是否投票切换颜色。
            binding.btnVoteUp.background = ContextCompat.getDrawable(
                ctx, if (upOn) R.drawable.bg_vote_chip_active else R.drawable.bg_vote_chip
            )
            binding.btnVoteDown.background = ContextCompat.getDrawable(
                ctx, if (downOn) R.drawable.bg_vote_chip_active else R.drawable.bg_vote_chip
            )
            binding.ivVoteUp.setColorFilter(if (upOn) active else idle)
            binding.ivVoteDown.setColorFilter(if (downOn) active else idle)
            binding.tvUpCount.setTextColor(if (upOn) active else idle)
            binding.tvDownCount.setTextColor(if (downOn) active else idle)
        }

        private fun vote(thread: Thread, target: Int) {
            val ctx = binding.root.context
            if (!TokenManager.isLoggedIn()) {
                ctx.toast(R.string.thread_vote_need_login); return
            }
            // 再次点击同方向 = 取消；点另一方向 = 切换。
            val action = when {
                // Trace: myVote 1 with target 1 gives cancel, myVote 1 with target -1 gives down,
                // and myVote 0 with target 1 gives up.
                thread.myVote == target -> "cancel"
                target == 1 -> "up"
                else -> "down"
            }
            // The result is handled on the main thread. Only a Success changes anything; any other
            // result leaves the list as it was.
            voteScope.launch {
                when (val r = repository.safe { repository.threadVote(thread.tid, action) }) {
                    is ApiResult.Success -> {
                        val v: ThreadVote = r.data
                        // The list is read when the response arrives, so changes submitted since
                        // the click are kept. Only the row with the same tid is replaced, taking
                        // its counts from the server instead of adjusting them locally.
                        val updated = currentList.map {
                            if (it.tid == thread.tid)
                                // copy makes a new value, so Diff sees unequal contents for this
                                // tid and rebinds just that row.
                                it.copy(upCount = v.upCount, downCount = v.downCount, myVote = v.myVote)
                            else it
                        }
                        submitList(updated)
                    }
                    is ApiResult.Error -> {}
                    else -> {}
                }
            }
        }
    }

    /** 投票用的仓库与协程作用域。 */
    private val repository = ForumRepository()
    /**
     * One scope serves every holder. SupervisorJob keeps a failed launch from cancelling the
     * scope's other and later vote jobs.
     */
    private val voteScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemThreadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object Diff : DiffUtil.ItemCallback<Thread>() {
        /**
         * Rows are identified by tid alone, so a thread whose counts change is updated in place
         * rather than removed and re-added. Contents are compared by equals.
         */
        override fun areItemsTheSame(oldItem: Thread, newItem: Thread): Boolean = oldItem.tid == newItem.tid
        override fun areContentsTheSame(oldItem: Thread, newItem: Thread): Boolean = oldItem == newItem
    }
}
