/*
 * Gson-parsed credit type that carries an integer amount and is otherwise shaped like
 * CreditSetting.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditValue(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("key") val key: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("unit") val unit: String = "",
    @SerializedName(value = "value", alternate = ["balance"]) val value: Int = 0
)
