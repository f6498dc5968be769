/*
 * One category with its id, its name and the forums nested under it, as decoded by Gson.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Category(
  @SerializedName("id") val id: Int = 0,
  @SerializedName("name") val name: String = "",
  @SerializedName("forums") val forums: List<Forum> = emptyList(),
)
