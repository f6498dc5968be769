package com.galsavan.forum.ui.post

import com.galsavan.forum.data.PostReplyData

/** 回复当前主题；仅当 replyPid 大于 0 时作为被回复楼层传入。 */
internal suspend fun PostEditActivity.submitPostReply(message: String, aids: List<Int>): PostReplyData =
    repository.postReply(tid, message, replyPid.takeIf { it > 0 }, aids)
