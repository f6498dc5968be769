/*
 * Follow response whose only field, followed, is false when the key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FollowData(
    @SerializedName("followed") val followed: Boolean = false,
)
