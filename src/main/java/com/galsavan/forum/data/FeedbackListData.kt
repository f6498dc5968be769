/*
 * A page of feedback entries with its counters, decoded by Gson; items defaults to an empty list
 * when its key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FeedbackListData(
    @SerializedName("items") val items: List<FeedbackItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("pending") val pending: Int = 0,
    @SerializedName("handled") val handled: Int = 0,
    @SerializedName("schema_ready") val schemaReady: Int = 0,
)
