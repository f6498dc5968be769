/*
 * The reply to applying for or cancelling an account close: the request's status afterwards and
 * the server's message.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class AccountCloseData(
    @SerializedName("status") val status: String = "",
    @SerializedName("message") val message: String = ""
)
