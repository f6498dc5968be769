package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 我的勋章条目
 */
data class MyMedalItem(
    @SerializedName("medalid") val medalId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("image") val image: String = ""
)
