/*
 * Holds one game mode's board size, pair count, time limit, hint and shuffle allowances and
 * credit, read from JSON by Gson.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * The defaults describe a 6 by 8 board of 48 tiles, which is the 24 pairs.
 */
data class LlkMode(
    @SerializedName("key") val key: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("rows") val rows: Int = 6,
    @SerializedName("cols") val cols: Int = 8,
    @SerializedName("pairs") val pairs: Int = 24,
    @SerializedName("time") val time: Int = 180,
    @SerializedName("hints") val hints: Int = 4,
    @SerializedName("shuffles") val shuffles: Int = 3,
    @SerializedName("credit") val credit: Int = 5
)
