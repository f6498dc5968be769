/*
 * Carries one medal entry read from JSON by Gson.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin gives a no-argument constructor and absent keys stay
 * zero.
 */
data class MedalRecord(
    @SerializedName("medalid") val medalId: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0,
    @SerializedName("expiration") val expiration: Long = 0,
    @SerializedName("status") val status: Int = 0
)
