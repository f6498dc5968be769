package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 单个难度档位的个人最佳。 */
data class TetrisRecord(
    @SerializedName("difficulty") val difficulty: Int = 1,
    @SerializedName("best_score") val bestScore: Int = 0,
    @SerializedName("best_lines") val bestLines: Int = 0,
    @SerializedName("best_tetris") val bestTetris: Int = 0,
    @SerializedName("best_combo") val bestCombo: Int = 0,
    @SerializedName("best_speed") val bestSpeed: Int = 0,
    @SerializedName("plays") val plays: Int = 0,
    @SerializedName("wins") val wins: Int = 0,
)
