/*
 * Holds the reply to a start request: an ok flag, a token, credit and play counters, and error
 * text.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Absent keys fall back to the defaults, which are 0 or an empty string.
 */
data class BoardStartData(
  @SerializedName("ok") val ok: Int = 0,
  @SerializedName("token") val token: String = "",
  @SerializedName("credit") val credit: Int = 0,
  @SerializedName("remaining") val remaining: Int = 0,
  @SerializedName("plays") val plays: Int = 0,
  @SerializedName("error") val error: String = "",
  @SerializedName("message") val message: String = "",
)
