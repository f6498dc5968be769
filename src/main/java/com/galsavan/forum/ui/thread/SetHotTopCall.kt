/*
 * Holds a pid and an action string fixed at construction; invoking reads activity.tid and passes
 * all three to postlikeTops, returning its result.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.PostLikeTopResult

/** Call postlikeTops for a hot post of the bound tid. */
class SetHotTopCall(
    private val activity: ThreadDetailActivity,
    private val pid: Int,
    private val act: String
) {
    suspend operator fun invoke(): PostLikeTopResult {
        return activity.repository.postlikeTops(activity.tid, pid, act)
    }
}
