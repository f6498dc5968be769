/*
 * Gson model for one entry of VipData.groups.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Color stays a raw string, and nothing here parses it.
 */
data class VipGroup(
    @SerializedName("vgid") val vgid: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("growth") val growth: Int = 0,
    @SerializedName("color") val color: String = "",
)
