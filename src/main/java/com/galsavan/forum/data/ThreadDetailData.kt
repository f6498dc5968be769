/*
 * Bundles a thread, a page of its posts, vote counts and optional lottery info, where only lottery
 * can be null.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class ThreadDetailData(
    @SerializedName("thread") val thread: Thread = Thread(),
    @SerializedName("posts") val posts: Page<Post> = Page(),
    @SerializedName("vote") val vote: ThreadVote = ThreadVote(),
    @SerializedName("lottery") val lottery: LotteryInfo? = null
)
