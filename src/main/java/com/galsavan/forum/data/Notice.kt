/*
 * Holds one notification entry as Gson reads it from JSON, with each property bound to the
 * snake_case key named in its SerializedName annotation.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor and a key missing
 * from the JSON keeps its zero or empty value; isRead is an Int flag, not a Boolean.
 */
data class Notice(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("category") val category: String = "",
    @SerializedName("from_uid") val fromUid: Int = 0,
    @SerializedName("from_user") val fromUser: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("is_read") val isRead: Int = 0,
    @SerializedName("subject") val subject: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("pid") val pid: Int = 0,
)
