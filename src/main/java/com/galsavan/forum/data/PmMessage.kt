/*
 * Gson maps the JSON fields of one message onto these properties, renaming from_uid, from_user and
 * is_new.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * dateline is a Long and is_new is an Int, not a Boolean; absent keys keep 0 or the empty string.
 */
data class PmMessage(
    @SerializedName("pmid") val pmid: Int = 0,
    @SerializedName("plid") val plid: Int = 0,
    @SerializedName("from_uid") val fromUid: Int = 0,
    @SerializedName("from_user") val fromUser: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("is_new") val isNew: Int = 0
)
