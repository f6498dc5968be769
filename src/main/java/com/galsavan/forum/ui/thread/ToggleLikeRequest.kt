/*
 * Sends a toggle like request using the given post's pid and returns the repository's like data
 * unchanged.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.LikeData
import com.galsavan.forum.data.Post

class ToggleLikeRequest(
    private val activity: ThreadDetailActivity,
    private val post: Post,
) {
    suspend operator fun invoke(): LikeData = activity.repository.postLike(post.pid, "toggle")
}
