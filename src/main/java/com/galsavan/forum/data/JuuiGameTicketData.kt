/*
 * Maps a game ticket reply: entry link and lifetime, both nullable when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class JuuiGameTicketData(
    @SerializedName("entry_url") val entryUrl: String? = null,
    @SerializedName("expires_in") val expiresIn: Int? = null
)
