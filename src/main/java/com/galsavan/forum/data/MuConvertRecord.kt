/*
 * Gson model for one listed conversion record.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and JSON keys that are
 * missing keep these values.
 */
data class MuConvertRecord(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("serv_name") val servName: String = "",
    @SerializedName("gm_id") val gmId: String = "",
    @SerializedName("credit_title") val creditTitle: String = "",
    @SerializedName("credit") val credit: Int = 0,
    @SerializedName("field_title") val fieldTitle: String = "",
    @SerializedName("num") val num: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0,
)
