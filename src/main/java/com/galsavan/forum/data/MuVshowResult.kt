package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 切换 MU 账号显示状态的结果
 */
data class MuVshowResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("vshow") val vshow: Int = 0
)
