/*
 * Bundles per-game settings under the tetris, llk and mine keys; a missing key yields that type's
 * default instance.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class GameConfigData(
    @SerializedName("tetris") val tetris: TetrisConfig = TetrisConfig(),
    @SerializedName("llk") val llk: LlkConfig = LlkConfig(),
    @SerializedName("mine") val mine: GameMine = GameMine()
)
