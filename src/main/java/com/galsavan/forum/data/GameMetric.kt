/*
 * Describes one metric by key, name and unit, each an empty string when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class GameMetric(
    @SerializedName("key") val key: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("unit") val unit: String = ""
)
