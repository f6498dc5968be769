/*
 * Gson model for a QQ authorization-link response, carrying desktop and mobile URLs, state,
 * redirect URI and expiry, all nullable.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class QQAuthUrlData(
    @SerializedName("url") val url: String? = null,
    @SerializedName("mobile_url") val mobileUrl: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("redirect_uri") val redirectUri: String? = null,
    @SerializedName("expires_in") val expiresIn: Int? = null
)
