package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendActionData

// The first three parameters of friendAdd keep their default values.
suspend fun FriendsActivity.addFriendAction(target: String): FriendActionData =
    repository.friendAdd(username = target)
