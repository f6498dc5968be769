/*
 * Gson model of one forum post that binds snake_case JSON keys to Kotlin properties. Every
 * parameter has a default, so Kotlin also generates a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Attachments default to an empty list and replyTo to an empty ReplyTo, so a post without them
 * still has non-null values.
 */
data class Post(
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("author") val author: String = "",
    @SerializedName("author_id") val authorId: Int = 0,
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("group_title") val groupTitle: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("message_plain") val messagePlain: String = "",
    @SerializedName("attachments") val attachments: List<Attachment> = emptyList(),
    @SerializedName("reply_to") val replyTo: ReplyTo = ReplyTo(),
    @SerializedName("can_edit") val canEdit: Boolean = false,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("liked") val liked: Boolean = false,
)
