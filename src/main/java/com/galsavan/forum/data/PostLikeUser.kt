/*
 * One liking-user entry: numeric uid, username, avatar, and a ready-formatted dateline text rather
 * than a timestamp.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PostLikeUser(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("dateline_text") val datelineText: String = "",
)
