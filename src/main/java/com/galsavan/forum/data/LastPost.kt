/*
 * Carries a thread's newest post, read from JSON, with zero or empty defaults.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LastPost(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("subject") val subject: String = "",
    @SerializedName("author") val author: String = "",
    @SerializedName("dateline") val dateline: Long = 0
)
