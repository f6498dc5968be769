/*
 * One stored feedback entry decoded by Gson; it carries the same handling fields as
 * FeedbackHandling inline rather than nesting one.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
data class FeedbackItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("contact") val contact: String = "",
    @SerializedName("client_version") val clientVersion: String = "",
    @SerializedName("status") val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("reply") val reply: String = "",
    @SerializedName("admin") val admin: String = "",
    @SerializedName("handled_at") val handledAt: Long = 0L,
    @SerializedName("dateline") val dateline: Long = 0L,
)
