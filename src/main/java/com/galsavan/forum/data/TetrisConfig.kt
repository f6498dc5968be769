package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 俄罗斯方块配置
 */
data class TetrisConfig(
    @SerializedName("enabled")    val enabled: Int = 0,
    @SerializedName("open")       val open: Int = 0,
    @SerializedName("guest")      val guest: Int = 0,
    @SerializedName("ranknum")    val ranknum: Int = 10,
    @SerializedName("check")      val check: Int = 1,
    @SerializedName("maxscore")   val maxscore: Int = 10_000_000,
    @SerializedName("credit")     val credit: Int = 5,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("daily")      val daily: Int = 1,
    @SerializedName("speed_lines") val speedLines: Int = 40,
    @SerializedName("diffs")      val diffs: List<GameDiff> = emptyList(),
    @SerializedName("metrics")    val metrics: List<GameMetric> = emptyList(),
    @SerializedName("items")      val items: List<GameShopItem> = emptyList()
)
