package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 精简用户信息
 */
data class UserBrief(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("group_title") val groupTitle: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("followed") val followed: Int = 0,
)
