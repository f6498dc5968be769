package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 物品商店返回数据
 */
data class RewardShopData(
    @SerializedName("items") val items: List<RewardItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("exp") val exp: Int = 0,
    @SerializedName("discount") val discount: Int = 0
)
