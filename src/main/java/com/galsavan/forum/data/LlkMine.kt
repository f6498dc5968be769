/*
 * Gson model of a player's Llk statistics and level progress; absent JSON keys keep these
 * defaults, so an empty object reads as zero games at level 1.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LlkMine(
    @SerializedName("games") val games: Int = 0,
    @SerializedName("wins") val wins: Int = 0,
    @SerializedName("bestscore") val bestScore: Int = 0,
    @SerializedName("exp") val exp: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("level_title") val levelTitle: String = "",
    @SerializedName("level_icon") val levelIcon: String = "",
    @SerializedName("next_exp") val nextExp: Int = 0,
    @SerializedName("need") val need: Int = 0,
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("maxed") val maxed: Int = 0
)
