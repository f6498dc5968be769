/*
 * Gson model of Llk game settings; because every field has a default, Kotlin gives it a
 * no-argument constructor, so any key missing from the JSON keeps the value shown here.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LlkConfig(
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("perpair") val perpair: Int = 10,
    @SerializedName("timebonus") val timebonus: Int = 1,
    @SerializedName("credittype") val creditType: String = "",
    @SerializedName("dailylimit") val dailyLimit: Int = 3,
    @SerializedName("modes") val modes: List<LlkMode> = emptyList(),
    @SerializedName("symbols") val symbols: List<String> = emptyList(),
    @SerializedName("symbol_count") val symbolCount: Int = 24
)
