/*
 * One home-page banner from the config: title and image, and what a tap opens by type ("thread"
 * opens tid, "forum" opens fid, "none" nothing, anything else the url).
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("type") val type: String = "none",
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("url") val url: String = ""
)
