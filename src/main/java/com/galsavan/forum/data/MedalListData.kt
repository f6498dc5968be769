/*
 * Medal list parsed by Gson; total and ownedCount are read as sent, not counted from items, and
 * loggedIn stays 0 when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MedalListData(
    @SerializedName("items") val items: List<MedalItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("owned_count") val ownedCount: Int = 0,
    @SerializedName("logged_in") val loggedIn: Int = 0,
)
