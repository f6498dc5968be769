/*
 * Gson model of the avatar, qq and sms icon strings, each empty when its key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LoginIcons(
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("qq") val qq: String = "",
    @SerializedName("sms") val sms: String = ""
)
