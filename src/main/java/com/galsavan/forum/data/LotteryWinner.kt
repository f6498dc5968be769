/*
 * Gson model for one lottery winner, holding user id, username, prize name and floor, each
 * defaulting when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryWinner(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("prize_name") val prizeName: String = "",
    @SerializedName("floor") val floor: Int = 0,
)
