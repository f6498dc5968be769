/*
 * Gson model of one hot search keyword with its heat and thread tid.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class HotKeyword(
    @SerializedName("word") val word: String = "",
    @SerializedName("heat") val heat: Int = 0,
    @SerializedName("tid") val tid: Int = 0
)
