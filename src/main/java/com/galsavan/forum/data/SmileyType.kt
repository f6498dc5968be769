/*
 * One group of smileys (a tab of the smiley panel): its id, name and tab icon.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class SmileyType(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String = ""
)
