/*
 * Sends the item's uid and the new gid to the repository's friendGroup.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendActionData
import com.galsavan.forum.data.FriendItem

suspend fun FriendsActivity.moveFriendGroup(item: FriendItem, gid: Int): FriendActionData =
    repository.friendGroup(item.uid, gid)
