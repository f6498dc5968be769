package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 好友分组。 */
data class FriendGroupItem(
    @SerializedName("gid") val gid: Int = 0,
    @SerializedName("count") val count: Int = 0
)
