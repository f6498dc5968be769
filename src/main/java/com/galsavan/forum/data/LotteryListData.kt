/*
 * Holds one page of lottery rows. Missing keys default to page 1, 20 per page and zero total, and
 * has_more stays Int.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryListData(
    @SerializedName("items") val items: List<LotteryRow> = emptyList(),
    @SerializedName("page") val page: Int = 1,
    @SerializedName("per_page") val perPage: Int = 20,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("has_more") val hasMore: Int = 0,
    @SerializedName("enabled") val enabled: Int = 0,
)
