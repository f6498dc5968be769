package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 推送中心条目。
 */
data class PushItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
)
