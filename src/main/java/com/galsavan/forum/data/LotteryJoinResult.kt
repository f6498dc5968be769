/*
 * Holds the reply to a lottery join. info defaults to null, so callers must check it before
 * reading the updated lottery.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryJoinResult(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("joined") val joined: Int = 0,
    @SerializedName("already") val already: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("info") val info: LotteryInfo? = null,
)
