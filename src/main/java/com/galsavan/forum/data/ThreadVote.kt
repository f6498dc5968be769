/*
 * Holds one thread's up and down vote totals and the current user's vote, each zero by default.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class ThreadVote(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("up_count") val upCount: Int = 0,
    @SerializedName("down_count") val downCount: Int = 0,
    @SerializedName("my_vote") val myVote: Int = 0
)
