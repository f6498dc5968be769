/*
 * Holds a thread's moderation flags, each as an integer read from JSON by Gson.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave each flag at zero through the defaulted constructor.
 */
data class ModThreadState(
    @SerializedName("displayorder") val displayorder: Int = 0,
    @SerializedName("digest") val digest: Int = 0,
    @SerializedName("closed") val closed: Int = 0,
    @SerializedName("highlight") val highlight: Int = 0,
    @SerializedName("warned") val warned: Int = 0,
    @SerializedName("banned") val banned: Int = 0
)
