package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 直播打卡任务 */
data class LiveTask(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("platform") val platform: String = "",
    @SerializedName("room") val room: String = "",
    @SerializedName("start") val start: String = "",
    @SerializedName("expect_min") val expectMin: Int = 0,
    @SerializedName("live_min") val liveMin: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("status_label") val statusLabel: String = "",
    @SerializedName("verdict") val verdict: String = "",
    @SerializedName("mode") val mode: String = "",
    @SerializedName("claimable") val claimable: Int = 0,
    @SerializedName("claimed") val claimed: Int = 0,
    @SerializedName("proof_submitted") val proofSubmitted: Int = 0
)
