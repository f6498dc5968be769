/*
 * Reply to a feedback submission, decoded by Gson; handling defaults to a fresh FeedbackHandling
 * when its key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FeedbackResult(
    @SerializedName("received") val received: Boolean = false,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0L,
    @SerializedName("handling") val handling: FeedbackHandling = FeedbackHandling(),
)
