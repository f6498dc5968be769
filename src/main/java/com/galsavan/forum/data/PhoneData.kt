/*
 * Gson reads the bound, phone and masked keys into these properties; keys it does not find stay at
 * 0 or the empty string.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PhoneData(
    @SerializedName("bound") val bound: Int = 0,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("masked") val masked: String = ""
)
