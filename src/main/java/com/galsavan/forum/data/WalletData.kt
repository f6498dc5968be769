/*
 * Carries the wallet summary as Gson fills it by the SerializedName keys; every parameter has a
 * default, so absent JSON fields stay zero or empty.
 */
package com.galsavan.forum.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming what Gson reads by reflection.
 */
@Keep
data class WalletData(
    @SerializedName("plugin_on")
    val pluginOn: Int = 0,

    @SerializedName("balance")
    val balance: Double = 0.0,
    @SerializedName("invest")
    val invest: Double = 0.0,
    @SerializedName("freeze")
    val freeze: Double = 0.0,
    @SerializedName("coins")
    val coins: Int = 0,
    @SerializedName("coins_title")
    val coinsTitle: String = "",
    @SerializedName("coins_unit")
    val coinsUnit: String = "",
    @SerializedName("yesterday_balance")
    val yesterdayBalance: Double = 0.0,
    @SerializedName("withdrawn")
    val withdrawn: Double = 0.0,
    @SerializedName("cashout_count")
    val cashoutCount: Int = 0,
    @SerializedName("pay_ready")
    val payReady: Int = 0,
)
