/*
 * Holds one post's like state from JSON: pid, liked flag and like_count.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LikeData(
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("liked") val liked: Boolean = false,
    @SerializedName("like_count") val likeCount: Int = 0
)
