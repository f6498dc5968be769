/*
 * Where the account's close request stands (account.close_status): its status ("none", "pending"
 * or "closed"), the reason given, when it was applied for and when the account closes.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class AccountCloseStatusData(
    @SerializedName("status") val status: String = "none",
    @SerializedName("reason") val reason: String = "",
    @SerializedName("apply_time") val applyTime: Long = 0,
    @SerializedName("close_time") val closeTime: Long = 0
)
