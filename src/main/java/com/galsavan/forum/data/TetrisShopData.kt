/*
 * Maps a shop reply read through Gson, with every field defaulted so a sparse reply still builds.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * owned and boosts default to null rather than empty, so readers must handle a missing map; op
 * defaults to "list".
 */
data class TetrisShopData(
    @SerializedName("op") val op: String = "list",
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("items") val items: List<GameShopItem> = emptyList(),
    @SerializedName("owned") val owned: Map<String, Int>? = null,
    @SerializedName("boosts") val boosts: Map<String, Int>? = null,
    @SerializedName("catalog_size") val catalogSize: Int = 0,
    @SerializedName("item") val item: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("count") val count: Int = 0,
)
