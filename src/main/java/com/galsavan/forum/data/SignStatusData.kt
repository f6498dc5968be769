/*
 * Holds the sign-in status read by Gson through the SerializedName keys: whether today is signed,
 * the streak and counts, the calendar strings, the base rewards and the 3, 7 and 30 day bonuses,
 * and the credit, level, experience and discount figures.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * A missing key keeps its default, so calendar is empty rather than null, but a key sent as JSON
 * null is still written over the default by Gson.
 */
data class SignStatusData(
    @SerializedName("plugin") val plugin: String = "",
    @SerializedName("today") val today: String = "",
    @SerializedName("has_signed_today") val hasSignedToday: Int = 0,
    @SerializedName("consecutive_days") val consecutiveDays: Int = 0,
    @SerializedName("month_count") val monthCount: Int = 0,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("calendar") val calendar: List<String> = emptyList(),
    @SerializedName("base_exp") val baseExp: Int = 0,
    @SerializedName("base_credit") val baseCredit: Int = 0,
    @SerializedName("bonus_3day") val bonus3Day: Int = 0,
    @SerializedName("bonus_7day") val bonus7Day: Int = 0,
    @SerializedName("bonus_30day") val bonus30Day: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("exp") val exp: Int = 0,
    @SerializedName("discount") val discount: Int = 0
)
