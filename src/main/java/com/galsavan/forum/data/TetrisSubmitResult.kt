package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 提交成绩后的结算返回。 */
data class TetrisSubmitResult(
    @SerializedName("diff") val diff: Int = 1,
    @SerializedName("phase") val phase: String = "final",
    @SerializedName("goal") val goal: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("reward") val reward: Int = 0,
    @SerializedName("reward_max") val rewardMax: Int = 0,
    @SerializedName("credit") val credit: String = "",
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("best") val best: Int = 0,
    @SerializedName("rank") val rank: Int = 0,
    @SerializedName("is_best") val isBest: Int = 0,
    @SerializedName("wins") val wins: Int = 0,
    @SerializedName("today_reward") val todayReward: Int = 0,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("score") val score: Int = 0,
    @SerializedName("bests") val bests: Map<String, Int>? = null,
    @SerializedName("level") val level: Int = 1,
)
