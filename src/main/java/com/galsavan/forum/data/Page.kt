/*
 * Generic page pairing a list of T items with its Pagination.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Page<T>(
    @SerializedName("items") val items: List<T> = emptyList(),
    @SerializedName("pagination") val pagination: Pagination = Pagination(),
)
