/*
 * Applies the "ban" moderation with value 1 to the activity's thread through repository.safe, then
 * toasts on success or shows the error's code and message.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.util.toast

class ConfirmShareBlockAction(private val activity: ThreadDetailActivity) {
    suspend fun execute() {
        val r = activity.repository.safe {
            activity.repository.modThread(activity.tid, "ban", 1)
        }
        // Results that are neither Success nor Error give no feedback.
        if (r is ApiResult.Success) toast(activity, R.string.share_block_done)
        else if (r is ApiResult.Error) activity.showError(r.code, r.message)
    }
}
