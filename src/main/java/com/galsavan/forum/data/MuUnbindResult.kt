package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 解绑 MU 账号的结果
 */
data class MuUnbindResult(
    @SerializedName("unbound") val unbound: Boolean = false,
    @SerializedName("id") val id: Int = 0
)
