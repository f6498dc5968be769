/*
 * Describes a single leaderboard entry from JSON, with per-run stats, a level badge and an Int
 * flag marking the player's own row.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * The JSON key val is renamed value because val is a Kotlin keyword, and level_color defaults to
 * empty here, unlike the hex default in TetrisMine.
 */
data class TetrisRankRow(
    @SerializedName("rank") val rank: Int = 0,
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("score") val score: Int = 0,
    @SerializedName("lines") val lines: Int = 0,
    @SerializedName("tetris") val tetris: Int = 0,
    @SerializedName("combo") val combo: Int = 0,
    @SerializedName("speed") val speed: Int = 0,
    @SerializedName("speed_text") val speedText: String = "",
    @SerializedName("val") val value: Int = 0,
    @SerializedName("dateline") val dateline: String = "",
    // 阶位徽章与「是不是我」标记
    @SerializedName("level") val level: Int = 1,
    @SerializedName("level_title") val levelTitle: String = "",
    @SerializedName("level_color") val levelColor: String = "",
    @SerializedName("me") val me: Int = 0
)
