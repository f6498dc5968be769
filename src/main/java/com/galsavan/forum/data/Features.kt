/*
 * Gson-mapped feature switches; each defaults to false, so a switch missing from the JSON reads as
 * off.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Features(
    @SerializedName("register") val register: Boolean = false,
    @SerializedName("post") val post: Boolean = false,
    @SerializedName("upload") val upload: Boolean = false,
    @SerializedName("search") val search: Boolean = false,
    @SerializedName("push") val push: Boolean = false
)
