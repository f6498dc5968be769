/*
 * Holds a ranking response: its mode, a list of ranking boards and an optional entry of the
 * player's own.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * mode defaults to "all" and mine stays null when the key is missing.
 */
data class LlkRankData(
    @SerializedName("mode") val mode: String = "all",
    @SerializedName("boards") val boards: List<LlkRankBoard> = emptyList(),
    @SerializedName("mine") val mine: LlkMine? = null
)
