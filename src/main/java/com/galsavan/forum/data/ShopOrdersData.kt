/*
 * Wraps one page of ShopOrder items with paging totals and an Int hasMore flag.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * If the paging keys are absent, this defaults to page 1 with 20 per page.
 */
data class ShopOrdersData(
    @SerializedName("items")
    val items: List<ShopOrder> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page")
    val page: Int = 1,
    @SerializedName("per_page")
    val perPage: Int = 20,
    @SerializedName("has_more")
    val hasMore: Int = 0
)
