/*
 * Gson model for one lottery thread row, pairing thread fields with lottery status, prize details,
 * draw time and participation counts. All parameters have defaults, so Kotlin generates a
 * no-argument constructor, and keys missing from the JSON keep those defaults.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryRow(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("subject") val subject: String = "",
    @SerializedName("author") val author: String = "",
    @SerializedName("author_id") val authorId: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("views") val views: Int = 0,
    @SerializedName("replies") val replies: Int = 0,
    @SerializedName("status") val status: Int = -1,
    @SerializedName("status_key") val statusKey: String = "",
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("prize_name") val prizeName: String = "",
    @SerializedName("prize_count") val prizeCount: Int = 0,
    @SerializedName("prize_items") val prizeItems: List<LotteryPrize> = emptyList(),
    @SerializedName("draw_time") val drawTime: Long = 0,
    @SerializedName("draw_time_text") val drawTimeText: String = "",
    @SerializedName("min_participants") val minParticipants: Int = 0,
    @SerializedName("participants") val participants: Int = 0,
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("is_winner") val isWinner: Int = 0,
)
