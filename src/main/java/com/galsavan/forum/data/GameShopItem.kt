/*
 * Gson model of one game shop entry, keyed by a string id with integer price and count.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Missing JSON keys keep the defaults: empty strings and zero.
 */
data class GameShopItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("price") val price: Int = 0,
    @SerializedName("cat") val cat: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("count") val count: Int = 0
)
