/*
 * Gson model of one server entry; id, name and gmver are plain strings.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MuServer(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("gmver") val gmver: String = "",
)
