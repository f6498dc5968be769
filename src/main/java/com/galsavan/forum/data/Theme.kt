/*
 * Holds a colour theme Gson reads from JSON keys primary, accent and dark_mode.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Theme(
    @SerializedName("primary") val primary: String = "",
    @SerializedName("accent") val accent: String = "",
    @SerializedName("dark_mode") val darkMode: Boolean = false
)
