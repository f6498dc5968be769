/*
 * Sets or clears a post's hot-top mark in the current thread, reports the outcome in a toast, and
 * reloads the hot posts only when the server answers ok.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.util.toast

class SetHotTopAction(
    private val manual: Boolean,
    private val activity: ThreadDetailActivity,
    private val pid: Int,
) {
    suspend operator fun invoke() {
            // A manually pinned post gets "unset"; any other post gets "top".
            val act = if (manual) "unset" else "top"
            when (val r = activity.repository.safe { activity.repository.setHotTop(activity.tid, pid, act) }) {
                is ApiResult.Success -> if (r.data.ok == 1) {
                    toast(activity, if (manual) R.string.hot_unset_ok else R.string.hot_set_ok)
                    activity.loadHotPosts()
                } else {
                    // If the server refuses with an empty message, the hot_manual_only text is
                    // shown instead.
                    toast(activity, r.data.message.ifEmpty { activity.getString(R.string.hot_manual_only) })
                }
                is ApiResult.Error -> activity.showError(r.code, r.message)
            }
        }
}
