/*
 * Holds the JSON fields fuid, status, action and gid, which Gson maps through @SerializedName.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a field missing from the JSON becomes 0 or an empty string.
 */
data class FriendActionData(
    @SerializedName("fuid") val fuid: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("action") val action: String = "",
    @SerializedName("gid") val gid: Int = 0
)
