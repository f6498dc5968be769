/*
 * The wire envelope around every reply of index.php: {"code":0,"msg":"","data":{…},
 * "server_time":1765000000}. code 0 is success, msg is the server's readable text, data the
 * act's payload (null on errors) and server_time the server clock in epoch seconds.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Retrofit hands the converter the full generic type (ApiEnvelope<Page<Thread>>), so data is
 * decoded as the act's own payload class.
 */
data class ApiEnvelope<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val message: String = "",
    @SerializedName("data") val data: T? = null,
    @SerializedName("server_time") val serverTime: Long? = null
) {
    val isSuccess: Boolean get() = code == ErrorCodes.OK
}
