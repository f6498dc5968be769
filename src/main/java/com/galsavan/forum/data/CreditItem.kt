/*
 * Describes one credit type in the exchange and convert responses: its title, unit and ratio, its
 * allow_in and allow_out values, and its current balance.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("unit") val unit: String = "",
    @SerializedName("ratio") val ratio: Double = 0.0,
    @SerializedName("allow_in") val allowIn: Int = 0,
    @SerializedName("allow_out") val allowOut: Int = 0,
    @SerializedName("balance") val balance: Int = 0,
)
