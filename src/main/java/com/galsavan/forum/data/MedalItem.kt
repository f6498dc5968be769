package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 勋章列表单项。
 */
data class MedalItem(
    @SerializedName("medalid") val medalId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("price") val price: Int = 0,
    @SerializedName("owned") val owned: Int = 0,
    @SerializedName("obtained_at") val obtainedAt: Long = 0L,
    @SerializedName("url") val url: String = "",
)
