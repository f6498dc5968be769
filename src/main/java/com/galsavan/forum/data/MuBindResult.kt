package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 绑定 API 结果
 */
data class MuBindResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("bound") val bound: Boolean = false,
    @SerializedName("gm_id") val gmId: String = "",
    @SerializedName("serv_name") val servName: String = ""
)
