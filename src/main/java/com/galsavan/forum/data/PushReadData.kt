package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 标记已读 / 标记全部已读响应。
 */
data class PushReadData(
    @SerializedName("marked") val marked: Int = 0,
)
