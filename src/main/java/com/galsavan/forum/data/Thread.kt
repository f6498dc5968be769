/*
 * Describes one forum thread as Gson reads it from JSON, each property bound to the snake_case key
 * in its SerializedName, so Kotlin names differ from wire names.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor; Gson can
 * build it, and any key absent from the JSON keeps its default: 0 for numbers, empty text for
 * strings, false for favorited, and -1 for lotteryStatus.
 */
data class Thread(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("forum_name") val forumName: String = "",
    @SerializedName("subject") val subject: String = "",
    @SerializedName("author") val author: String = "",
    @SerializedName("author_id") val authorId: Int = 0,
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("dateline") val dateline: Long = 0L,
    @SerializedName("lastpost") val lastpost: Long = 0L,
    @SerializedName("replies") val replies: Int = 0,
    @SerializedName("views") val views: Int = 0,
    @SerializedName("digest") val digest: Int = 0,
    @SerializedName("stick") val stick: Int = 0,
    @SerializedName("type_id") val typeId: Int = 0,
    @SerializedName("type_name") val typeName: String = "",
    @SerializedName("has_attachment") val hasAttachment: Int = 0,
    @SerializedName("has_image") val hasImage: Int = 0,
    @SerializedName("cover") val cover: String = "",
    @SerializedName("summary") val summary: String = "",
    @SerializedName("favorited") val favorited: Boolean = false,
    @SerializedName("up_count") val upCount: Int = 0,
    @SerializedName("down_count") val downCount: Int = 0,
    @SerializedName("my_vote") val myVote: Int = 0,
    @SerializedName("url") val url: String = "",
    @SerializedName("lottery_status") val lotteryStatus: Int = -1,
    @SerializedName("lottery_tag") val lotteryTag: String = "",
    @SerializedName("lottery_key") val lotteryKey: String = ""
)
