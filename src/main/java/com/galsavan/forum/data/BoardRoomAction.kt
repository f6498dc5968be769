/*
 * Reply to a room action decoded by Gson; ok stays 0 when its key is absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class BoardRoomAction(
    @SerializedName("ok") val ok: Int = 0,
    @SerializedName("room_id") val roomId: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("message") val message: String = ""
)
