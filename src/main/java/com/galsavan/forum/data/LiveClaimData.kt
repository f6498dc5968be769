/*
 * Holds a claim reply; only credit_name needs a key mapping, other fields match JSON names.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LiveClaimData(
    val code: String = "",
    val reward: Int = 0,
    @SerializedName("credit_name") val creditName: String = "",
    val balance: Int = 0,
    val msg: String = ""
)
