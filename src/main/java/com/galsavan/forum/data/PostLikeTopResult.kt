/*
 * Gson result with an integer ok flag, an action string, and error and message texts that default
 * when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PostLikeTopResult(
    @SerializedName("ok") val ok: Int = 0,
    @SerializedName("action") val action: String = "",
    @SerializedName("error") val error: String = "",
    @SerializedName("message") val message: String = "",
)
