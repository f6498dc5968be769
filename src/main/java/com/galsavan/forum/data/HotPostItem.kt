package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

// 热门评论里的一条评论，附带 is_manual 标记
data class HotPostItem(
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("author") val author: String = "",
    @SerializedName("author_id") val authorId: Int = 0,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("dateline_text") val datelineText: String = "",
    @SerializedName("is_manual") val isManual: Int = 0,
    @SerializedName("liked") val liked: Int = 0
)
