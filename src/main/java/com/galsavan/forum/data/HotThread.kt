package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

// 热帖的一行：帖子 tid 与标题
data class HotThread(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("subject") val subject: String = ""
)
