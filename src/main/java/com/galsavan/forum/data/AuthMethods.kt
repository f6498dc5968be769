/*
 * Which sign-in routes the server offers (auth.methods): qq, sms and register, each 1 when on.
 * A missing key stays null, which callers read as off.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class AuthMethods(
    @SerializedName("qq") val qq: Int? = null,
    @SerializedName("sms") val sms: Int? = null,
    @SerializedName("register") val register: Int? = null
)
