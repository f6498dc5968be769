/*
 * Gson-mapped description of one credit type, giving its id, key, title and unit but no amount.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditSetting(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("key") val key: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("unit") val unit: String = ""
)
