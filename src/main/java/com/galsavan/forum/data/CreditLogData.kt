/*
 * Holds one page of credit log entries. Every parameter has a default, so the defaults of page 1
 * and 20 per page stay when the JSON omits those keys.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditLogData(
    @SerializedName("items") val items: List<CreditLogItem> = emptyList(),
    @SerializedName("page") val page: Int = 1,
    @SerializedName("per_page") val perPage: Int = 20,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("has_more") val hasMore: Int = 0,
)
