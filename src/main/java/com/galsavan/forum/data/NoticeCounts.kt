/*
 * Carries one Int tally per notification category, read from the matching JSON key, and each tally
 * is zero when its key is missing.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class NoticeCounts(
    @SerializedName("all") val all: Int = 0,
    @SerializedName("system") val system: Int = 0,
    @SerializedName("reply") val reply: Int = 0,
    @SerializedName("pm") val pm: Int = 0,
    @SerializedName("like") val like: Int = 0,
    @SerializedName("favorite") val favorite: Int = 0,
)
