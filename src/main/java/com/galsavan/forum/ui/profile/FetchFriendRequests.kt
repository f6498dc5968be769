/*
 * Suspends on the repository's friendRequests and returns its FriendListData unchanged.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendListData

suspend fun FriendsActivity.fetchFriendRequests(): FriendListData =
    repository.friendRequests()
