package com.galsavan.forum.data

/** 提交结果 */
data class LiveSubmitData(
    val id: Long = 0,
    val platform: String = "",
    val mode: String = "",
    val msg: String = ""
)
