/*
 * Holds one board response decoded by Gson, nesting config, match records, ranking rows and credit
 * logs.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-arg constructor and missing keys keep them,
 * e.g. ok stays 1 and lists stay empty.
 */
data class BoardInfoData(
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("ok") val ok: Int = 1,
    @SerializedName("kind") val kind: String = "",
    @SerializedName("is_vip") val isVip: Int = 0,
    @SerializedName("credit") val credit: Int = 0,
    @SerializedName("plays") val plays: Int = 0,
    @SerializedName("wins") val wins: Int = 0,
    @SerializedName("losses") val losses: Int = 0,
    @SerializedName("draws") val draws: Int = 0,
    @SerializedName("remaining") val remaining: Int = 0,
    @SerializedName("config") val config: BoardConfig? = null,
    @SerializedName("records") val records: List<BoardRecord> = emptyList(),
    @SerializedName("rank") val rank: List<BoardRankRow> = emptyList(),
    @SerializedName("logs") val logs: List<BoardCreditLog> = emptyList()
)
