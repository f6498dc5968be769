/*
 * Holds the reply to a submitted result as parsed by Gson, with each property bound through
 * @SerializedName to its JSON key, such as usetime to useTime.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and any key absent from the
 * JSON keeps its default; level defaults to 1, not 0.
 */
data class LlkSubmitResult(
    @SerializedName("mode") val mode: String = "",
    @SerializedName("win") val win: Int = 0,
    @SerializedName("score") val score: Int = 0,
    @SerializedName("pairs") val pairs: Int = 0,
    @SerializedName("usetime") val useTime: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("reward") val reward: Int = 0,
    @SerializedName("reward_message") val rewardMessage: String = "",
    @SerializedName("best") val best: Int = 0,
    @SerializedName("exp") val exp: Int = 0,
    @SerializedName("exp_gain") val expGain: Int = 0,
    @SerializedName("levelup") val levelUp: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("level_title") val levelTitle: String = "",
    @SerializedName("level_icon") val levelIcon: String = "",
    @SerializedName("progress") val progress: Int = 0
)
