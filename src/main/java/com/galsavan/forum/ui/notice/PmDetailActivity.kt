/*
 * Shows one private-message conversation and lets the user reply to it. onCreate reads the
 * conversation ids from the intent, builds a list anchored to the bottom, and calls load. load
 * replaces the shared messages list with the server's copy and notifies the adapter. send posts
 * the text and, on success, calls load again, so a new message appears only once the server
 * returns it. The adapter reads the same list the activity changes and asks isMine which side and
 * colours each bubble gets.
 */
package com.galsavan.forum.ui.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.PmMessage
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityPmDetailBinding
import com.galsavan.forum.databinding.ItemPmMessageBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast

/**
 * 私信会话详情。
 *
 * 发送成功后客户端再拉一次会话刷新列表。
 */
class PmDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityPmDetailBinding
    internal val repository = ForumRepository()
    private lateinit var adapter: MessageAdapter
    /**
     * Backing list shared with the adapter by reference; every change to it must be followed by a
     * notify call on the adapter.
     */
    private val messages = mutableListOf<PmMessage>()

    /** 由 intent 注入；加载成功后若服务端返回 plid 则更新为真实值 */
    internal var plid: Int = 0
    internal var touid: Int = 0
    internal var username: String = ""
    /**
     * Stays 0 when no user is stored, which turns off uid matching in isMine.
     */
    private var myUid: Int = 0
    private var myName: String = ""

    companion object {
        const val EXTRA_PLID = "pm_plid"
        const val EXTRA_TOUID = "pm_touid"
        const val EXTRA_USERNAME = "pm_username"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPmDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // Missing extras fall back to 0 or empty, so a conversation can be opened from a touid or
        // a username alone.
        plid = intent.getIntExtra(EXTRA_PLID, 0)
        touid = intent.getIntExtra(EXTRA_TOUID, 0)
        username = intent.getStringExtra(EXTRA_USERNAME).orEmpty()
        myUid = TokenManager.user?.uid ?: 0
        myName = TokenManager.user?.username ?: ""
        binding.toolbar.title = if (username.isNotEmpty()) username else getString(R.string.pm_list_title)

        adapter = MessageAdapter(messages) { isMine(it) }
        // stackFromEnd keeps a short conversation pinned to the bottom, like a chat.
        binding.rvMessages.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvMessages.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { load() }
        binding.btnSend.setOnClickListener { send() }

        load()
    }

    private fun load() {
        launch {
            binding.swipeRefresh.isRefreshing = true
            // Any outcome other than Success or Error leaves the current list untouched.
            when (val r = repository.safe { repository.pmDetail(plid, touid) }) {
                is ApiResult.Success -> {
                    // A server plid of 0 or less keeps the current value, so a conversation opened
                    // by touid alone adopts the real plid after its first load.
                    if (r.data.plid > 0) plid = r.data.plid
                    messages.clear()
                    messages.addAll(r.data.items)
                    adapter.notifyDataSetChanged()
                    if (messages.isNotEmpty()) binding.rvMessages.scrollToPosition(messages.size - 1)
                }
                is ApiResult.Error -> showError(r.code, r.message)
                else -> Unit
            }
            // Runs after every outcome, so a failed first load shows the empty view, while a
            // failed reload keeps the earlier messages.
            binding.tvEmpty.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun send() {
        if (!com.galsavan.forum.data.TokenManager.isLoggedIn()) {
            toast(R.string.need_login); return
        }
        val text = binding.etMessage.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) { toast(R.string.pm_send_empty); return }
        // A recipient needs a positive touid or a non-blank username.
        if (touid <= 0 && username.isBlank()) { toast(R.string.pm_recipient_empty); return }

        hideKeyboard()
        // Disabled while the request is in flight to block duplicate sends, and re-enabled before
        // the result is handled, whatever the result is.
        binding.btnSend.isEnabled = false
        launch {
            val r = repository.safe {
                // The username is sent only as a fallback; with touid 42 it is sent as an empty
                // string.
                repository.pmSend(touid, if (touid > 0) "" else username, text)
            }
            binding.btnSend.isEnabled = true
            when (r) {
                is ApiResult.Success -> {
                    binding.etMessage.setText("")
                    // RESULT_OK tells the calling screen that a message was sent.
                    setResult(RESULT_OK)
                    toast(R.string.pm_send_done)
                    load()
                }
                is ApiResult.Error -> showError(r.code, r.message)
                else -> Unit
            }
        }
    }

    private fun hideKeyboard() {
        binding.etMessage.clearFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etMessage.windowToken, 0)
    }

    internal fun isMine(m: PmMessage): Boolean {
        // && binds tighter than ||, so the message is mine when a positive uid matches, or when a
        // non-empty name matches ignoring case; with neither known, nothing counts as mine.
        return myUid > 0 && m.fromUid == myUid
            || (myName.isNotEmpty() && m.fromUser.equals(myName, ignoreCase = true))
    }

    /**
     * 单气泡样式：自己与对方使用不同背景和文字颜色，
     * 通过根布局的 gravity 控制左右对齐。
     */
    private class MessageAdapter(
        private val items: List<PmMessage>,
        private val mineCheck: (PmMessage) -> Boolean
    ) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemPmMessageBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemPmMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val m = items[position]
            val ctx = holder.binding.root.context
            val mine = mineCheck(m)
            holder.binding.root.gravity = if (mine) android.view.Gravity.END else android.view.Gravity.START
            // Without a sender name the label falls back to the uid, so fromUid 7 shows "#7".
            holder.binding.tvSender.text = when {
                mine -> ctx.getString(R.string.pm_me)
                m.fromUser.isNotEmpty() -> m.fromUser
                else -> "#${m.fromUid}"
            }
            // Background and text colour are both set on every bind because views are recycled;
            // skipping either would carry the previous row's style over.
            holder.binding.tvBubble.setBackgroundResource(
                if (mine) com.galsavan.forum.R.drawable.bg_chat_bubble_self
                else com.galsavan.forum.R.drawable.bg_chat_bubble_other
            )
            holder.binding.tvBubble.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    ctx,
                    if (mine) com.galsavan.forum.R.color.white else com.galsavan.forum.R.color.text_primary
                )
            )
            holder.binding.tvBubble.text = m.message
            // A dateline of 0 or less clears the text instead of leaving a recycled row's old
            // time.
            holder.binding.tvTime.text =
                if (m.dateline > 0) TimeUtil.short(m.dateline) else ""
        }
    }
}
