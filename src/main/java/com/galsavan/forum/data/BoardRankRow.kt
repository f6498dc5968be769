/*
 * One ranking row decoded by Gson from the rank list, giving a user's win, loss, draw and play
 * counts.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class BoardRankRow(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("wins") val wins: Int = 0,
    @SerializedName("losses") val losses: Int = 0,
    @SerializedName("draws") val draws: Int = 0,
    @SerializedName("plays") val plays: Int = 0
)
