/*
 * Result of a password-recovery step, decoded by Gson; sent, expiresIn and changed stay false or
 * zero when their keys are absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FindPwdResult(
    @SerializedName("sent") val sent: Boolean = false,
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("changed") val changed: Boolean = false,
)
