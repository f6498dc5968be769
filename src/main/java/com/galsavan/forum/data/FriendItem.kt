/*
 * One friend entry read by Gson from the named JSON keys; since every parameter has a default,
 * keys missing from the response keep that default.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FriendItem(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("gid") val gid: Int = 0,
    @SerializedName("num") val num: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0L,
    @SerializedName("note") val note: String = "",
)
