/*
 * Passes a friend uid and action string to the repository's friendHandle.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendActionData

suspend fun FriendsActivity.handleFriendAction(fuid: Int, action: String): FriendActionData =
    repository.friendHandle(fuid, action)
