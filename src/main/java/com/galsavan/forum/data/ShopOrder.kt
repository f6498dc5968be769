/*
 * Holds one shop order from JSON, tied to a ShopGoods item by cgid, with its amount, status code,
 * raw and text dateline, and credit cost.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Missing keys fall back to empty strings and zeros.
 */
data class ShopOrder(
    @SerializedName("orderid")
    val orderId: String = "",
    @SerializedName("cgid")
    val cgid: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("apitype")
    val apiType: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("dateline")
    val dateline: Long = 0L,
    @SerializedName("dateline_text")
    val dateLineText: String = "",
    @SerializedName("credit_cost")
    val creditCost: Int = 0,
    @SerializedName("cardno")
    val cardNo: String = "",
    @SerializedName("secret")
    val secret: String = ""
)
