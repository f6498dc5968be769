/*
 * One room listing row naming host and guest by uid and name; absent guest keys leave guestUid 0
 * and guestName empty.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class BoardRoomRow(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("host_uid") val hostUid: Int = 0,
    @SerializedName("host_name") val hostName: String = "",
    @SerializedName("guest_uid") val guestUid: Int = 0,
    @SerializedName("guest_name") val guestName: String = "",
    @SerializedName("status") val status: Int = 0
)
