package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.FriendActionData

// fuid and gid of friendAdd keep their default values.
suspend fun FriendsActivity.addFriendAction(target: String, note: String = ""): FriendActionData =
    repository.friendAdd(note = note, username = target)
