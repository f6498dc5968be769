package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 物品商品
 */
data class RewardItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("price") val price: Int = 0,
    @SerializedName("final_price") val finalPrice: Int = 0,
    @SerializedName("price_type") val priceType: String = "credit",
    @SerializedName("price_unit") val priceUnit: String = "",
    @SerializedName("stock") val stock: Int = -1,
    @SerializedName("sold_count") val soldCount: Int = 0,
    @SerializedName("level_required") val levelRequired: Int = 0,
    @SerializedName("is_limited") val isLimited: Int = 0,
    @SerializedName("can_buy") val canBuy: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("affordable") val affordable: Int = 0
)
