/*
 * The "sent from the app" mark of the config: the link the app's posts carry and its text, which
 * the renderer hides in posts and summaries.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class AppSource(
    @SerializedName("url") val url: String = "",
    @SerializedName("text") val text: String = ""
)
