package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 我的勋章汇总数据 */
data class MedalMineData(
    @SerializedName("items") val items: List<MyMedalItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("records") val records: List<MedalRecord> = emptyList(),
)
