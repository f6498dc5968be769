/*
 * Suspends on the repository's friendList and returns its FriendListData unchanged.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendListData

suspend fun FriendsActivity.fetchFriends(): FriendListData =
    repository.friendList()
