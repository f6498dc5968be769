/*
 * Suspends on the repository's friendRemove with the item's uid, returning its result.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendActionData
import com.galsavan.forum.data.FriendItem

suspend fun FriendsActivity.removeFriendAction(item: FriendItem): FriendActionData =
    repository.friendRemove(item.uid)
