/*
 * Follows or unfollows the user uid, with target as the wanted state, through the repository.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.FollowData

class ToggleFloorFollowRequest(
    private val activity: ThreadDetailActivity,
    private val uid: Int,
    private val target: Boolean,
) {
    suspend operator fun invoke(): FollowData = activity.repository.userFollow(uid, target)
}
