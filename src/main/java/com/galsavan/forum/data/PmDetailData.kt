/*
 * Gson parses items together with plid and touid into this class; a missing items key gives an
 * empty list.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PmDetailData(
    @SerializedName("items") val items: List<PmMessage> = emptyList(),
    @SerializedName("plid") val plid: Int = 0,
    @SerializedName("touid") val touid: Int = 0
)
