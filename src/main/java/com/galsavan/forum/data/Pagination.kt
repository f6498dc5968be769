/*
 * Describes where a page sits; missing keys fall back to page 1, 20 per page, total 0 and no more
 * pages.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("page") val page: Int = 1,
    @SerializedName("per_page") val perPage: Int = 20,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("has_more") val hasMore: Boolean = false,
)
