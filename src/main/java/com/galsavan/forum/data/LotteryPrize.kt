/*
 * Gson-mapped prize entry; a missing name or count falls back to its default.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LotteryPrize(
    @SerializedName("name") val name: String = "",
    @SerializedName("count") val count: Int = 0,
)
