/*
 * Reply result holding a pid, a nullable lottery brief left null when absent, and a credit-change
 * list.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PostReplyData(
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("lottery") val lottery: LotteryReplyBrief? = null,
    @SerializedName("credit_changes") val creditChanges: List<CreditChange> = emptyList(),
)
