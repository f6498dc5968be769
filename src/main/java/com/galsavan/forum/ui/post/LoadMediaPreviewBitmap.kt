package com.galsavan.forum.ui.post

import android.graphics.Bitmap

/** 按媒体类别解码本地预览图：图片直接解码，视频取一帧，其它类别无预览。 */
internal fun loadMediaPreviewBitmap(kind: String, activity: PostEditActivity, localPath: String): Bitmap? = when (kind) {
    "image" -> activity.decodeLocalImage(localPath)
    "video" -> activity.decodeVideoFrame(localPath)
    else -> null
}
