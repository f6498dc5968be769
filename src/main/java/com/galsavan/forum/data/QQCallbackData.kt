/*
 * Gson model of a QQ callback response whose fields are all nullable, so any key missing from the
 * JSON stays null.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * needBind is read as an Int flag, while needVerify is a Boolean.
 */
data class QQCallbackData(
    @SerializedName("need_bind") val needBind: Int? = null,
    @SerializedName("ticket") val ticket: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("user") val user: User? = null,
    @SerializedName("need_verify") val needVerify: Boolean? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("email") val email: String? = null
)
