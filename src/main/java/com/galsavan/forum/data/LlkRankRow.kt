package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 排行榜一行 */
data class LlkRankRow(
    @SerializedName("rank") val rank: Int = 0,
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("score") val score: Int = 0,
    @SerializedName("pairs") val pairs: Int = 0,
    @SerializedName("win") val win: Int = 0,
    @SerializedName("usetime") val useTime: Int = 0,
    @SerializedName("dateline") val dateline: String = "",
    @SerializedName("me") val me: Int = 0
)
