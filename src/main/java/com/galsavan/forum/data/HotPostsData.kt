/*
 * Gson model wrapping the hot comment items plus the viewer's permission flags, all held as
 * integers.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Threshold defaults to 5 when its key is absent, while the other flags default to 0.
 */
data class HotPostsData(
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("items") val items: List<HotPostItem> = emptyList(),
    @SerializedName("threshold") val threshold: Int = 5,
    @SerializedName("can_like") val canLike: Int = 0,
    @SerializedName("can_view") val canView: Int = 0,
    @SerializedName("can_top") val canTop: Int = 0
)
