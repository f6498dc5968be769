/*
 * Gson model of one user's game record, with optional per-game sections.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Absent game keys leave those sections null.
 */
data class GameMine(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("tetris") val tetris: TetrisMine? = null,
    @SerializedName("llk") val llk: LlkMine? = null
)
