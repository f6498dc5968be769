package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 绑定的游戏账号
 */
data class MuAccount(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("serv") val serv: String = "",
    @SerializedName("serv_name") val servName: String = "",
    @SerializedName("gm_id") val gmId: String = "",
    @SerializedName("vshow") val vshow: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0
)
