/*
 * One difficulty level read from JSON, made of numeric fields plus a hex color string; a missing
 * key keeps the default shown, for example drop 800 and accel 0.85.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class GameDiff(
    @SerializedName("id") val id: Int = 1,
    @SerializedName("key") val key: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("drop") val drop: Int = 800,
    @SerializedName("accel") val accel: Double = 0.85,
    @SerializedName("floor") val floor: Int = 200,
    @SerializedName("target") val target: Int = 20,
    @SerializedName("rate") val rate: Double = 1.0,
    @SerializedName("reward") val reward: Int = 0,
    @SerializedName("color") val color: String = "#4ade80"
)
