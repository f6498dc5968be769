/*
 * Describes one makeup card decoded by Gson. expiresAt keeps the expiry as an Int, and
 * expiresLabel holds a ready-made text for it.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MakeupCard(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("expires_at")
    val expiresAt: Int = 0,
    @SerializedName("expires_label")
    val expiresLabel: String = ""
)
