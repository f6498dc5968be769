/*
 * Holds one page of WalletBill items from JSON; absent fields default to an empty list, page 1 and
 * 20 per page.
 */
package com.galsavan.forum.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WalletBillsData(
    @SerializedName("items")
    val items: List<WalletBill> = emptyList(),

    @SerializedName("page")
    val page: Int = 1,
    @SerializedName("per_page")
    val perPage: Int = 20,
    @SerializedName("has_more")
    val hasMore: Int = 0,
)
