/*
 * One smiley of the config: the code written in posts (such as {:1_1:}), its image url and the id
 * of the SmileyType it belongs to.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Smiley(
    @SerializedName("code") val code: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("type_id") val typeId: Int = 0
)
