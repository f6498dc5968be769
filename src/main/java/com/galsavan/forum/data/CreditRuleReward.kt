/*
 * One reward inside a CreditRule: an integer amount for the credit named by key, title and unit.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditRuleReward(
    @SerializedName("key") val key: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("amount") val amount: Int = 0,
    @SerializedName("unit") val unit: String = ""
)
