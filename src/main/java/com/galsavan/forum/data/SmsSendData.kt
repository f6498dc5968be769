/*
 * The reply to sms.send: the sid of the code just sent, which smsLogin, smsRegister and userRebind
 * send back with the code.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class SmsSendData(
    @SerializedName("sid") val sid: String? = null
)
