/*
 * Gson-parsed reply to finishing a match: outcome, points, match id, win/loss/draw totals, credit
 * and error text.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON keep these zero or empty defaults.
 */
data class BoardFinishData(
    @SerializedName("ok") val ok: Int = 0,
    @SerializedName("result") val result: String = "",
    @SerializedName("points") val points: Int = 0,
    @SerializedName("match_id") val matchId: Int = 0,
    @SerializedName("wins") val wins: Int = 0,
    @SerializedName("losses") val losses: Int = 0,
    @SerializedName("draws") val draws: Int = 0,
    @SerializedName("credit") val credit: Int = 0,
    @SerializedName("error") val error: String = ""
)
