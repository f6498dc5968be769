/*
 * Gson model of one conversion reply; converted stays false whenever the key is absent, because
 * that is its default.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MuConvertResult(
    @SerializedName("converted") val converted: Boolean = false,
    @SerializedName("num") val num: Int = 0,
    @SerializedName("credit") val credit: Int = 0,
    @SerializedName("balance") val balance: Int = 0,
    @SerializedName("field_title") val fieldTitle: String = "",
)
