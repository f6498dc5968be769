/*
 * Carries the server's reply after a magic item is used: whether it worked, plus the item's id and
 * name.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MagicUseResult(
    @SerializedName("used")
    val used: Boolean = false,
    @SerializedName("magicid")
    val magicId: Int = 0,
    @SerializedName("name")
    val name: String = ""
)
