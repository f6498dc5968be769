package com.galsavan.forum.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// ===== 钱包 DTO =====
@Keep
data class WalletBill(
    @SerializedName("bid")
    val bid: Int = 0,

    @SerializedName("orderid")
    val orderid: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("balance")
    val balance: Double = 0.0,
    @SerializedName("notes")
    val notes: String = "",
    @SerializedName("dateline")
    val dateline: Long = 0L,
)
