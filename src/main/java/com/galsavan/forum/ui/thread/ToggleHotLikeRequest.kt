/*
 * Sends a toggle like request for the hot post with pid and returns the like data.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.LikeData

class ToggleHotLikeRequest(
    private val activity: ThreadDetailActivity,
    private val pid: Int,
) {
    suspend operator fun invoke(): LikeData = activity.repository.postLike(pid, "toggle")
}
