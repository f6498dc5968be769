/*
 * Describes one credit change inside a log entry: the credit's title, its unit and the amount.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditLogChange(
    @SerializedName("title") val title: String = "",
    @SerializedName("unit") val unit: String = "",
    @SerializedName("amount") val amount: Int = 0,
)
