/*
 * Holds an account record read by Gson, bundling balances, connection times and a list of
 * MuCharacter.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Payload keys must match the SerializedName values. A missing characters key leaves an empty
 * list, because all-default parameters give a no-argument constructor.
 */
data class MuCharacterData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("gm_id") val gmId: String = "",
    @SerializedName("serv_name") val servName: String = "",
    @SerializedName("game_idc") val gameIdc: String = "",
    @SerializedName("money") val money: Int = 0,
    @SerializedName("jf") val jf: Int = 0,
    @SerializedName("gbld") val gbld: Int = 0,
    @SerializedName("yb") val yb: Int = 0,
    @SerializedName("online") val online: Int = 0,
    @SerializedName("connect_time") val connectTime: Long = 0,
    @SerializedName("disconnect_time") val disconnectTime: Long = 0,
    @SerializedName("bind_time") val bindTime: Long = 0,
    @SerializedName("characters") val characters: List<MuCharacter> = emptyList(),
    @SerializedName("pc_url") val pcUrl: String = ""
)
