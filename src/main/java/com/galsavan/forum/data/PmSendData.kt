/*
 * Gson reads the pmid key into this class, defaulting to 0.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PmSendData(
    @SerializedName("pmid") val pmid: Int = 0
)
