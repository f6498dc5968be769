/*
 * Gson maps one entry keyed by plid onto these properties; only is_new takes a renamed property.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and keys the JSON omits
 * keep 0 or the empty string.
 */
data class PmThread(
    @SerializedName("plid") val plid: Int = 0,
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("subject") val subject: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("is_new") val isNew: Int = 0,
    @SerializedName("pmnum") val pmnum: Int = 0
)
