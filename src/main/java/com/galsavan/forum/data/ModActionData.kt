package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

// mod 操作结果
data class ModActionData(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("action") val action: String = "",
    @SerializedName("value") val value: Int = 0
)
