/*
 * Gson model for a lottery reply result, where absent fields default to zero or an empty message.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryReplyBrief(
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("message") val message: String = "",
)
