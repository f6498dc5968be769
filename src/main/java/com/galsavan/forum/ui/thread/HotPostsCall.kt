/*
 * Suspend callable that reads activity.tid when invoked and returns the repository's postlikeHot
 * data for it.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.HotPostsData

/** Call postlike hot for the bound tid. */
class HotPostsCall(private val activity: ThreadDetailActivity) {
    suspend operator fun invoke(): HotPostsData = activity.repository.postlikeHot(activity.tid)
}
