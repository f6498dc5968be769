/*
 * Gson model of one conversion option, mapping snake_case keys like serv_name and credit_title
 * onto camelCase properties; rate is read as a Double while balance stays an Int.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MuConvertOption(
    @SerializedName("serv") val serv: String = "",
    @SerializedName("serv_name") val servName: String = "",
    @SerializedName("eid") val eid: Int = 0,
    @SerializedName("credit_title") val creditTitle: String = "",
    @SerializedName("credit_unit") val creditUnit: String = "",
    @SerializedName("field") val field: String = "",
    @SerializedName("field_title") val fieldTitle: String = "",
    @SerializedName("rate") val rate: Double = 0.0,
    @SerializedName("balance") val balance: Int = 0,
)
