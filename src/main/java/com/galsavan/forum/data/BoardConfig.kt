/*
 * Holds a board game's settings parsed by Gson from snake_case JSON keys: points spent per game,
 * points for a win, loss or draw, daily, undo and hint limits, and AI settings.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for keys missing from the JSON.
 */
data class BoardConfig(
    @SerializedName("cost_points") val costPoints: Int = 5,
    @SerializedName("win_points") val winPoints: Int = 15,
    @SerializedName("lose_points") val losePoints: Int = 5,
    @SerializedName("draw_points") val drawPoints: Int = 5,
    @SerializedName("daily_limit") val dailyLimit: Int = 10,
    @SerializedName("undo_limit") val undoLimit: Int = 2,
    @SerializedName("hint_limit") val hintLimit: Int = 2,
    @SerializedName("ai_difficulty") val aiDifficulty: Int = 5,
    @SerializedName("ai_first_hand") val aiFirstHand: Int = 0,
    @SerializedName("credit_type") val creditType: Int = 5,
    @SerializedName("credit_title") val creditTitle: String = ""
)
