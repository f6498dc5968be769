/*
 * A forum a moderator may move a thread to (mod.permissions): its id and name.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class ForumOption(
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("name") val name: String = ""
)
