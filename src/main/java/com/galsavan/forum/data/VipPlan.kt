/*
 * Gson model for one entry of VipData.plans.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Price is kept as a string rather than a number, and recommended as an Int rather than a Boolean,
 * and each defaults to empty or zero.
 */
data class VipPlan(
    @SerializedName("key") val key: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("subtitle") val subtitle: String = "",
    @SerializedName("price") val price: String = "",
    @SerializedName("days") val days: Int = 0,
    @SerializedName("recommended") val recommended: Int = 0,
    @SerializedName("gift") val gift: String = "",
)
