package com.galsavan.forum.ui.post

import com.galsavan.forum.data.ThreadCreateData

/** 在当前版块发布新主题。 */
internal suspend fun PostEditActivity.createThread(subject: String, message: String, aids: List<Int>): ThreadCreateData =
    repository.threadCreate(fid, subject, message, null, aids)
