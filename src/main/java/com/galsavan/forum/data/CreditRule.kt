/*
 * Gson maps one credit rule and its nested CreditRuleReward list from snake_case JSON keys; every
 * parameter has a default, so keys missing from the JSON keep these values.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditRule(
    @SerializedName("action") val action: String = "",
    @SerializedName("rulename") val ruleName: String = "",
    @SerializedName("cycle_type") val cycleType: Int = -1,
    @SerializedName("cycle_time") val cycleTime: Int = 0,
    @SerializedName("reward_num") val rewardNum: Int = 0,
    @SerializedName("norepeat") val noRepeat: Int = 0,
    @SerializedName("fids") val fids: String = "",
    @SerializedName("rewards") val rewards: List<CreditRuleReward> = emptyList()
)
