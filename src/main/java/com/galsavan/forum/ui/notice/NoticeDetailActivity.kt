/*
 * Shows one notice, passed entirely through Intent extras, and lets the user mark it read. A
 * caller builds the Intent with fill, which writes each Notice field under its EXTRA_ key.
 * onCreate reads those extras back into the views and into the noticeId, tid and isRead fields.
 * markRead then uses noticeId for the repository call. On success it switches isRead and the views
 * to the read state and sets RESULT_OK for the caller.
 */
package com.galsavan.forum.ui.notice

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.Notice
import com.galsavan.forum.databinding.ActivityNoticeDetailBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast

class NoticeDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityNoticeDetailBinding
    private val repository = ForumRepository()

    private var noticeId = 0
    private var tid = 0
    /**
     * Defaults to 1, so a missing extra counts as already read: the unread badge stays hidden and
     * the mark-read button is disabled.
     */
    private var isRead = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoticeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val intent = intent
        noticeId = intent.getIntExtra(EXTRA_ID, 0)
        tid = intent.getIntExtra(EXTRA_TID, 0)
        isRead = intent.getIntExtra(EXTRA_IS_READ, 1)
        val fromUid = intent.getIntExtra(EXTRA_FROM_UID, 0)
        val fromUser = intent.getStringExtra(EXTRA_FROM_USER).orEmpty()
        val avatar = intent.getStringExtra(EXTRA_AVATAR).orEmpty()
        val subject = intent.getStringExtra(EXTRA_SUBJECT).orEmpty()
        val message = intent.getStringExtra(EXTRA_MESSAGE).orEmpty()
        val dateline = intent.getLongExtra(EXTRA_DATELINE, 0)

        // An empty sender name means a system notice, and this text is reused as the avatar label
        // below.
        val fromText = if (fromUser.isNotEmpty()) {
            getString(R.string.notice_from, fromUser)
        } else {
            getString(R.string.notice_from_system)
        }
        binding.tvFrom.text = fromText
        binding.tvTime.text = TimeUtil.short(dateline)
        // An empty subject falls back to the same system string used for the sender line.
        binding.tvSubject.text = subject.ifEmpty { getString(R.string.notice_from_system) }
        binding.tvMessage.text = message.ifEmpty { getString(R.string.notice_no_content) }
        binding.tvUnread.isVisible = isRead == 0
        // The avatar label is the sender name, or the system text when the name is empty.
        Images.avatar(
            binding.ivAvatar,
            avatar,
            fromUser.ifEmpty { fromText },
            fromUid
        )

        // The button is hidden when tid is 0, which is also the default for a missing extra, or
        // negative. A click passes tid under the key "tid".
        binding.btnOpenThread.isVisible = tid > 0
        binding.btnOpenThread.setOnClickListener {
            startActivity(Intent(this, ThreadDetailActivity::class.java).putExtra("tid", tid))
        }

        // Only 0 means unread; any other value shows the done text and disables the button.
        binding.btnMarkRead.isEnabled = isRead == 0
        binding.btnMarkRead.text = if (isRead == 0) {
            getString(R.string.notice_mark_read)
        } else {
            getString(R.string.notice_read_done)
        }
        binding.btnMarkRead.setOnClickListener { markRead() }
    }

    private fun markRead() {
        launch {
            // A notice without a positive id, such as the default 0, does nothing here: no
            // request, no toast and no error.
            if (noticeId <= 0) return@launch
            // Sends a one-element id list; the wrapped result is handled as either Success or
            // Error.
            when (val result = repository.safe { repository.noticeRead(listOf(noticeId)) }) {
                is ApiResult.Success -> {
                    isRead = 1
                    binding.tvUnread.isVisible = false
                    binding.btnMarkRead.isEnabled = false
                    binding.btnMarkRead.text = getString(R.string.notice_read_done)
                    // RESULT_OK is set only after the server accepted the change.
                    setResult(RESULT_OK)
                    toast(R.string.notice_mark_read_done)
                }
                is ApiResult.Error -> showError(ErrorMessages.text(this, result.code, result.message))
            }
        }
    }

    companion object {
        const val EXTRA_ID = "notice_id"
        const val EXTRA_FROM_UID = "notice_from_uid"
        const val EXTRA_FROM_USER = "notice_from_user"
        const val EXTRA_AVATAR = "notice_avatar"
        const val EXTRA_DATELINE = "notice_dateline"
        const val EXTRA_IS_READ = "notice_is_read"
        const val EXTRA_SUBJECT = "notice_subject"
        const val EXTRA_MESSAGE = "notice_message"
        const val EXTRA_TID = "notice_tid"

        /**
         * onCreate reads dateline with getLongExtra and the other fields with getIntExtra or
         * getStringExtra. The stored types must match those getters, or the defaults come back
         * instead.
         */
        fun fill(intent: Intent, notice: Notice): Intent = intent
            .putExtra(EXTRA_ID, notice.id)
            .putExtra(EXTRA_FROM_UID, notice.fromUid)
            .putExtra(EXTRA_FROM_USER, notice.fromUser)
            .putExtra(EXTRA_AVATAR, notice.avatar)
            .putExtra(EXTRA_DATELINE, notice.dateline)
            .putExtra(EXTRA_IS_READ, notice.isRead)
            .putExtra(EXTRA_SUBJECT, notice.subject)
            .putExtra(EXTRA_MESSAGE, notice.message)
            .putExtra(EXTRA_TID, notice.tid)
    }
}
