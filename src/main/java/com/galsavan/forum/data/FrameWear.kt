package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 头像框佩戴状态。
 */
data class FrameWear(
    @SerializedName("url")  val url: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("goods_id") val goodsId: Int = 0
)
