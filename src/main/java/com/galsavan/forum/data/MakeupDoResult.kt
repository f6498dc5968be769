/*
 * Models a result object that Gson fills from snake_case JSON keys through SerializedName,
 * carrying a message alongside reward amounts, running counts, the card count and the credit
 * balance with its name and unit.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Because all parameters have defaults, keys absent from the response keep them instead of
 * failing; level alone defaults to 1 rather than 0.
 */
data class MakeupDoResult(
    @SerializedName("makeup") val makeup: Int = 0,
    @SerializedName("date") val date: String = "",
    @SerializedName("card_id") val cardId: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("reward_exp") val rewardExp: Int = 0,
    @SerializedName("reward_credit") val rewardCredit: Int = 0,
    @SerializedName("consecutive_days") val consecutiveDays: Int = 0,
    @SerializedName("month_count") val monthCount: Int = 0,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("card_count") val cardCount: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
)
