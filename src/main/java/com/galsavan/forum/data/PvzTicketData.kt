package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * PVZ 票据响应中的 data 字段。
 */
data class PvzTicketData(
    @SerializedName("entry_url") val entryUrl: String? = null,
    @SerializedName("expires_in") val expiresIn: Int? = null
)
