/*
 * The web forum behind the app, as the config names it: its name and address.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class SiteInfo(
    @SerializedName("name") val name: String = "",
    @SerializedName("url") val url: String = ""
)
