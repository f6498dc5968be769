/*
 * Holds the credit exchange settings Gson reads from JSON: an enabled value, a tax rate, a minimum
 * balance, creditstrans, and the CreditItem list.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditExchangeData(
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("tax") val tax: Double = 0.0,
    @SerializedName("min_balance") val minBalance: Int = 0,
    @SerializedName("creditstrans") val creditstrans: Int = 0,
    @SerializedName("items") val items: List<CreditItem> = emptyList(),
)
