package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 佩戴头像框的返回结果。
 */
data class FrameWearResult(
    @SerializedName("goods_id")    val goodsId: Int = 0,
    @SerializedName("wearing_id")  val wearingId: Int = 0,
    @SerializedName("image")       val image: String = "",
    @SerializedName("name")        val name: String = ""
)
