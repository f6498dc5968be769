/*
 * Gson maps a payment response's JSON keys onto these properties.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON keep the 0 or empty-string defaults.
 */
data class PayPlaceholderData(
    @SerializedName("pay_ready") val payReady: Int = 0,
    @SerializedName("channel") val channel: String = "",
    @SerializedName("order_id") val orderId: String = "",
    @SerializedName("pricekey") val pricekey: String = ""
)
