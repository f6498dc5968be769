/*
 * Maps a reward purchase response through Gson keys: the bought value, reward id and name,
 * message, credit name, unit and balance, plus level and exp.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class RewardBuyResult(
    @SerializedName("bought") val bought: Int = 0,
    @SerializedName("reward_id") val rewardId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("exp") val exp: Int = 0
)
