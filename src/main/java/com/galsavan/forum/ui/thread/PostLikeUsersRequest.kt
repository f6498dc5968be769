/*
 * Fetches the users who liked the post with the given pid through the activity's repository.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.PostLikeUsersData

class PostLikeUsersRequest(
    private val activity: ThreadDetailActivity,
    private val pid: Int,
) {
    suspend operator fun invoke(): PostLikeUsersData = activity.repository.postlikeUsers(pid)
}
