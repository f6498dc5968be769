package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 推送列表响应中的 data。
 */
data class PushListData(
    @SerializedName("items") val items: List<PushItem> = emptyList(),
    @SerializedName("unread_count") val unreadCount: Int = 0,
)
