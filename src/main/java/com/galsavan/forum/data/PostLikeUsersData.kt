/*
 * List of liking users plus an integer enabled flag and a separate total count.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PostLikeUsersData(
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("items") val items: List<PostLikeUser> = emptyList(),
    @SerializedName("total") val total: Int = 0,
)
