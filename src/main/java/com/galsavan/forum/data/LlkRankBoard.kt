package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 排行榜一块 */
data class LlkRankBoard(
    @SerializedName("mode") val mode: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("list") val list: List<LlkRankRow> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("mybest") val myBest: Int = 0
)
