package com.galsavan.forum.data

/** 平台 */
data class LivePlatform(
    val key: String = "",
    val name: String = "",
    val auto: Int = 0
)
