package com.galsavan.forum.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// ===== 网站登录态DTO =====
@Keep
data class WebSessionData(
    @SerializedName("cookiepre")
    val cookiepre: String = "",
    @SerializedName("saltkey")
    val saltkey: String = "",
    @SerializedName("auth")
    val auth: String = "",
)
