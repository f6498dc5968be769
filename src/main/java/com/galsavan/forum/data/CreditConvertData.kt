/*
 * Holds the result of converting an amount from one credit type to another, as Gson reads it from
 * JSON, along with the involved credits as CreditItem entries.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditConvertData(
    @SerializedName("from") val from: Int = 0,
    @SerializedName("to") val to: Int = 0,
    @SerializedName("amount") val amount: Int = 0,
    @SerializedName("cost") val cost: Int = 0,
    @SerializedName("tax") val tax: Double = 0.0,
    @SerializedName("from_title") val fromTitle: String = "",
    @SerializedName("to_title") val toTitle: String = "",
    @SerializedName("items") val items: List<CreditItem> = emptyList(),
)
