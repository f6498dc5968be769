/*
 * Holds an entry URL and an expiry value, both null when their keys are absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FruitTicketData(
    @SerializedName("entry_url") val entryUrl: String? = null,
    @SerializedName("expires_in") val expiresIn: Int? = null,
)
