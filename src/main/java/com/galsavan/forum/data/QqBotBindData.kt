package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * QQ 小助手绑定状态 / 绑定码响应。
 */
data class QqBotBindData(
    val installed: Int = 0,
    val bound: Int = 0,
    @SerializedName("qqnick") val qqNick: String = "",
    @SerializedName("openid_mask") val openidMask: String = "",
    @SerializedName("bind_time") val bindTime: String = "",
    val code: String = "",
    val expire: Long = 0,
    @SerializedName("code_ttl") val codeTtl: Int = 600,
)
