/*
 * Holds how one feedback entry was handled, decoded by Gson from snake_case keys; any absent key
 * leaves its zero or empty default.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FeedbackHandling(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("reply") val reply: String = "",
    @SerializedName("admin") val admin: String = "",
    @SerializedName("handled_at") val handledAt: Long = 0L,
)
