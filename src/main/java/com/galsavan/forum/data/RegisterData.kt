/*
 * Maps a registration response through Gson, with verification flags, account identity and
 * optional token and user fields, and turns it into LoginData when those fields are present.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class RegisterData(
    @SerializedName("need_verify") val needVerify: Boolean = false,
    @SerializedName("need_admin_verify") val needAdminVerify: Boolean = false,
    @SerializedName("email") val email: String = "",
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("expires_in") val expiresIn: Long = 0L,
    @SerializedName("token") val token: String = "",
    @SerializedName("user") val user: User? = null
) {
    fun toLoginData(): LoginData? {
        // Returns null unless the token is non-empty and the user is non-null.
        return if (token.isNotEmpty() && user != null) {
            LoginData(token, expiresIn, user)
        } else null
    }
}
