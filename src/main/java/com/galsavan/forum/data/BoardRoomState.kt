/*
 * Describes one board-game room as Gson decodes it from JSON. Each @SerializedName maps a
 * snake_case key onto a camelCase property, and the class has no logic of its own.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys absent
 * from the JSON keep these values. current starts at 1, while the other numbers start at 0.
 */
data class BoardRoomState(
  @SerializedName("room_id") val roomId: Int = 0,
  @SerializedName("kind") val kind: String = "",
  @SerializedName("status") val status: Int = 0,
  @SerializedName("current") val current: Int = 1,
  @SerializedName("winner_uid") val winnerUid: Int = 0,
  @SerializedName("ready_host") val readyHost: Int = 0,
  @SerializedName("ready_guest") val readyGuest: Int = 0,
  @SerializedName("host_uid") val hostUid: Int = 0,
  @SerializedName("guest_uid") val guestUid: Int = 0,
  @SerializedName("host_name") val hostName: String = "",
  @SerializedName("guest_name") val guestName: String = "",
  @SerializedName("role") val role: String = "",
  @SerializedName("board") val board: String = "",
  @SerializedName("my_uid") val myUid: Int = 0,
  @SerializedName("my_color") val myColor: Int = 0,
  @SerializedName("timeout_left") val timeoutLeft: Int = 0,
  @SerializedName("last_move") val lastMove: String = "",
)
