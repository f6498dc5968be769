/*
 * One credit log entry parsed from JSON: a point change, its reason and ready-to-show time text.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class BoardCreditLog(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("time_text") val timeText: String = ""
)
