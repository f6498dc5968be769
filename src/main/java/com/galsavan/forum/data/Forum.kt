/*
 * One forum (board) of the forum list: its id, name, description and icon, thread and post
 * counts, and its newest post. categoryName is filled in from the enclosing category when the
 * server leaves it out.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Forum(
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("threads") val threads: Int = 0,
    @SerializedName("posts") val posts: Int = 0,
    @SerializedName("last_post") val lastPost: LastPost = LastPost(),
    @SerializedName("category_name") val categoryName: String = ""
)
