package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 积分商城购买结果
 */
data class ShopBuyResult(
    @SerializedName("orderid") val orderId: String = "",
    @SerializedName("cgid") val cgid: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("cost") val cost: Int = 0,
    @SerializedName("balance") val balance: Int = 0,
    @SerializedName("cardno") val cardNo: String = "",
    @SerializedName("secret") val secret: String = "",
    @SerializedName("stocks") val stocks: Int = 0
)
