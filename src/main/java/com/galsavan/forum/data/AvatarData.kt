/*
 * The reply to an avatar upload (user.avatar): the new avatar's url and its version, which goes
 * up with each change and busts cached copies of the old image.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class AvatarData(
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("avatar_version") val avatarVersion: Long = 0L
)
