package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 认证中心配置（模块开关 + 平台列表 + 奖励规则） */
data class LiveConfigData(
    val installed: Int = 0,
    val enabled: Int = 0,
    val reward: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    @SerializedName("min_minutes") val minMinutes: Int = 30,
    @SerializedName("expect_min") val expectMin: Int = 120,
    @SerializedName("pass_ratio") val passRatio: Int = 80,
    @SerializedName("claim_audit") val claimAudit: Int = 1,
    @SerializedName("max_active") val maxActive: Int = 3,
    val platforms: List<LivePlatform> = emptyList()
)
