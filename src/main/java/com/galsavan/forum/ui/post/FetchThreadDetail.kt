package com.galsavan.forum.ui.post

import com.galsavan.forum.data.ThreadDetailData

/** 拉取当前主题第 1 页（每页 30 条）。 */
internal suspend fun PostEditActivity.fetchThreadDetail(): ThreadDetailData =
    repository.threadDetail(tid, 1, 30)
