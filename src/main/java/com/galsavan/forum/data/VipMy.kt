/*
 * Gson model nested under VipData's "my" key.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Exptime is a Long and daysLeft an Int, and each stays 0 when its key is absent.
 */
data class VipMy(
    @SerializedName("is_vip") val isVip: Int = 0,
    @SerializedName("vgid") val vgid: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("growth") val growth: Int = 0,
    @SerializedName("exptime") val exptime: Long = 0,
    @SerializedName("days_left") val daysLeft: Int = 0,
)
