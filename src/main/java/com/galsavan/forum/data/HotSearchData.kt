package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

// 热搜关键词容器
data class HotSearchData(
    @SerializedName("keywords") val keywords: List<HotKeyword> = emptyList()
)
