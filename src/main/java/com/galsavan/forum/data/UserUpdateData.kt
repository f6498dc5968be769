/*
 * Gson model that wraps a User under the JSON key "user".
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class UserUpdateData(
    @SerializedName("user") val user: User = User(),
)
