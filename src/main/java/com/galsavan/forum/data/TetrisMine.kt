/*
 * Maps a player's Tetris summary from JSON, covering coins, level with its title and colour,
 * experience, play count, top score and past records.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values, while owned and
 * boosts stay null rather than empty maps.
 */
data class TetrisMine(
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("owned") val owned: Map<String, Int>? = null,
    @SerializedName("boosts") val boosts: Map<String, Int>? = null,
    @SerializedName("level") val level: Int = 1,
    @SerializedName("level_title") val levelTitle: String = "",
    @SerializedName("level_color") val levelColor: String = "#b87333",
    @SerializedName("exp") val exp: Int = 0,
    @SerializedName("plays") val plays: Int = 0,
    @SerializedName("topscore") val topScore: Int = 0,
    @SerializedName("records") val records: List<TetrisRecord> = emptyList()
)
