/*
 * Gson model pairing a token and its expires_in value with a User.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("token") val token: String = "",
    @SerializedName("expires_in") val expiresIn: Long = 0,
    @SerializedName("user") val user: User = User()
)
