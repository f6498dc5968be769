package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 头像框商品列表。
 */
data class FrameListData(
    @SerializedName("enabled")    val enabled: Int = 0,
    @SerializedName("credit")     val credit: Int = 0,
    @SerializedName("credit_title") val creditTitle: String = "",
    @SerializedName("items")      val items: List<FrameGoods> = emptyList(),
    @SerializedName("owned")      val owned: List<Int> = emptyList(),
    @SerializedName("wearing_id") val wearingId: Int = 0
)
