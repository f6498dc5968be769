/*
 * Reports whether a password change took effect, reading false when the key is missing.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class PasswordData(
    @SerializedName("changed") val changed: Boolean = false,
)
