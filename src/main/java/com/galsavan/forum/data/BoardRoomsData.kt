/*
 * Carries a room-list response: an enabled flag, the kind, room rows, and two timing limits.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * If a key is omitted, pvpTimeout keeps 90 and roomExpireTime keeps 300.
 */
data class BoardRoomsData(
  @SerializedName("enabled") val enabled: Int = 0,
  @SerializedName("kind") val kind: String = "",
  @SerializedName("items") val items: List<BoardRoomRow> = emptyList(),
  @SerializedName("pvp_timeout") val pvpTimeout: Int = 90,
  @SerializedName("room_expire_time") val roomExpireTime: Int = 300,
)
