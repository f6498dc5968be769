/*
 * Holds the reply to a sign-in request, read by Gson through the SerializedName keys: the outcome
 * flag and message, the experience and credit just awarded, the streak and month and total counts,
 * and the credit, level and experience that follow.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys keep
 * these values; signed is an Int flag, not a Boolean.
 */
data class SignDoResult(
    @SerializedName("signed") val signed: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("reward_exp") val rewardExp: Int = 0,
    @SerializedName("reward_credit") val rewardCredit: Int = 0,
    @SerializedName("consecutive_days") val consecutiveDays: Int = 0,
    @SerializedName("month_count") val monthCount: Int = 0,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("exp") val exp: Int = 0
)
