/*
 * Gson-read display settings for a credit tip; colours are hex strings, and any key missing from
 * the JSON falls back to the default shown.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditTipConfig(
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("position") val position: String = "center",
    @SerializedName("bg_color") val bgColor: String = "#333333",
    @SerializedName("text_color") val textColor: String = "#FFFFFF",
    @SerializedName("text_size") val textSize: Int = 14
)
