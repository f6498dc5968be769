/*
 * Maps one thread's lottery JSON onto a Kotlin value through Gson SerializedName keys, with nested
 * prize and winner lists. Every parameter has a default, so Kotlin emits a no-argument
 * constructor, and a key missing from the response keeps its default instead of null.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Fields like exists, joined, can_join and enabled stay Int, so callers compare numbers. status
 * defaults to -1 rather than zero, which keeps an absent status distinct.
 */
data class LotteryInfo(
    @SerializedName("exists") val exists: Int = 0,
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("status") val status: Int = -1,
    @SerializedName("status_key") val statusKey: String = "",
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("prize_name") val prizeName: String = "",
    @SerializedName("prize_count") val prizeCount: Int = 0,
    @SerializedName("prize_items") val prizeItems: List<LotteryPrize> = emptyList(),
    @SerializedName("draw_time") val drawTime: Long = 0L,
    @SerializedName("draw_time_text") val drawTimeText: String = "",
    @SerializedName("min_participants") val minParticipants: Int = 0,
    @SerializedName("participants") val participants: Int = 0,
    @SerializedName("remaining") val remaining: Int = 0,
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("credit") val credit: Int = 0,
    @SerializedName("credit_title") val creditTitle: String = "",
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("is_winner") val isWinner: Int = 0,
    @SerializedName("my_pid") val myPid: Int = 0,
    @SerializedName("can_join") val canJoin: Int = 0,
    @SerializedName("join_msg") val joinMsg: String = "",
    @SerializedName("is_author") val isAuthor: Int = 0,
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("winners") val winners: List<LotteryWinner> = emptyList(),
)
