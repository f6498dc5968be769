/*
 * Wraps a shop listing: an Int enabled flag, the ShopGoods items, and a credit amount, title, rate
 * and currency.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Unlike ShopGoods, creditRate here defaults to 1.0.
 */
data class ShopGoodsData(
    @SerializedName("enabled")
    val enabled: Int = 0,
    @SerializedName("items")
    val items: List<ShopGoods> = emptyList(),
    @SerializedName("credit")
    val credit: Int = 0,
    @SerializedName("credit_title")
    val creditTitle: String = "",
    @SerializedName("credit_rate")
    val creditRate: Double = 1.0,
    @SerializedName("currency")
    val currency: String = ""
)
