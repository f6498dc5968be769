/*
 * Holds one shop item that Gson parses from JSON, with its identifiers, display text, stock
 * counts, and cash and credit prices.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON keep their defaults; only creditRate defaults to -1, so an absent
 * rate differs from zero.
 */
data class ShopGoods(
    @SerializedName("cgid")
    val cgid: Int = 0,
    @SerializedName("typeid")
    val typeId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("cover")
    val cover: String = "",
    @SerializedName("price")
    val price: Double = 0.0,
    @SerializedName("credit_price")
    val creditPrice: Int = 0,
    @SerializedName("stocks")
    val stocks: Int = 0,
    @SerializedName("available")
    val available: Int = 0,
    @SerializedName("creditrate")
    val creditRate: Int = -1,
    @SerializedName("cash_price")
    val cashPrice: Double = 0.0,
    @SerializedName("credit_cost")
    val creditCost: Int = 0,
    @SerializedName("need_cash")
    val needCash: Int = 0,
    @SerializedName("pay_url")
    val payUrl: String = ""
)
