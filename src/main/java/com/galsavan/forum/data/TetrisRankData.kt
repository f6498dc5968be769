/*
 * Carries one leaderboard page from JSON: its rows and total, plus the player's own value and rank
 * for the given diff and metric.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class TetrisRankData(
    @SerializedName("diff") val diff: Int = 1,
    @SerializedName("metric") val metric: String = "score",
    @SerializedName("list") val list: List<TetrisRankRow> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("myval") val myValue: Int = 0,
    @SerializedName("myrank") val myRank: Int = 0,
    @SerializedName("title") val title: String = ""
)
