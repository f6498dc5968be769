/*
 * Makeup sign-in status parsed from JSON by Gson, each property bound to its snake_case key
 * through SerializedName; a missing key keeps its default, which is empty or zero except level,
 * which is 1.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * makeupDayCount and cardCount are read as sent in the response, not derived from the sizes of
 * their lists.
 */
data class MakeupStatusData(
    @SerializedName("plugin") val plugin: String = "",
    @SerializedName("today") val today: String = "",
    @SerializedName("has_signed_today") val hasSignedToday: Int = 0,
    @SerializedName("makeup_days") val makeupDays: List<String> = emptyList(),
    @SerializedName("makeup_day_count") val makeupDayCount: Int = 0,
    @SerializedName("cards") val cards: List<MakeupCard> = emptyList(),
    @SerializedName("card_count") val cardCount: Int = 0,
    @SerializedName("card_shop") val cardShop: List<MakeupCardShopItem> = emptyList(),
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("credit_balance") val creditBalance: Int = 0,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("discount") val discount: Int = 0,
)
