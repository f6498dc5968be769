/*
 * Wraps a category list from JSON, left empty when the key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CategoriesData(
  @SerializedName("categories") val categories: List<Category> = emptyList(),
)
