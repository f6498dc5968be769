/*
 * Wraps a list of magic items with the overall and personal totals, the credit types and a
 * discount, as Gson decodes the list response.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * loggedIn is an Int, not a Boolean, so it keeps the raw number the JSON sends.
 */
data class MagicListData(
    @SerializedName("items")
    val items: List<MagicItem> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("my_total")
    val myTotal: Int = 0,
    @SerializedName("logged_in")
    val loggedIn: Int = 0,
    @SerializedName("credit_types")
    val creditTypes: List<CreditValue> = emptyList(),
    @SerializedName("discount")
    val discount: Int = 0
)
