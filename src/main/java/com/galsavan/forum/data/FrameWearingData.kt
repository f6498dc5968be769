package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 头像框佩戴数据, frames 为键到佩戴状态的映射。
 */
data class FrameWearingData(
    @SerializedName("frames")     val frames: Map<String, FrameWear> = emptyMap()
)
