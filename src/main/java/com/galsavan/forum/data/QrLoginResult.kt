/*
 * Carries a login status string with uid and username, read from the Gson keys named in
 * SerializedName.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class QrLoginResult(
    @SerializedName("status") val status: String = "",
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = ""
)
