/*
 * Medal application result parsed by Gson; missing keys leave applied false, medalId and type zero
 * and name empty.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MedalApplyResult(
    @SerializedName("applied") val applied: Boolean = false,
    @SerializedName("medalid") val medalId: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("name") val name: String = "",
)
