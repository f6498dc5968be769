/*
 * Describes a replied-to post by pid, author and plain message text, with empty or zero defaults.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class ReplyTo(
    @SerializedName("pid") val pid: Int = 0,
    @SerializedName("author") val author: String = "",
    @SerializedName("message_plain") val messagePlain: String = ""
)
