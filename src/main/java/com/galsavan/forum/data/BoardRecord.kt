/*
 * One entry of the records list; Gson leaves absent keys at their defaults, so result falls back
 * to 3.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class BoardRecord(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("result") val result: Int = 3,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("mode") val mode: String = "",
    @SerializedName("opponent") val opponent: String = "",
    @SerializedName("time_text") val timeText: String = ""
)
