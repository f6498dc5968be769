package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 头像框商品。
 */
data class FrameGoods(
    @SerializedName("id")          val id: Int = 0,
    @SerializedName("name")        val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("image")       val image: String = "",
    @SerializedName("price")       val price: Int = 0,
    @SerializedName("available")   val available: Int = 0,
    @SerializedName("displayorder") val displayorder: Int = 0,
    @SerializedName("owned")       val owned: Int = 0,
    @SerializedName("wearing")     val wearing: Int = 0
)
