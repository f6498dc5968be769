/*
 * Holds one game character read from JSON by Gson. Each property is bound to its serialized key
 * rather than its Kotlin name, which lets the "class" key map to classId.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and any key missing
 * from the JSON keeps its empty string or zero.
 */
data class MuCharacter(
    @SerializedName("name") val name: String = "",
    @SerializedName("class") val classId: Int = 0,
    @SerializedName("class_name") val className: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("clevel") val clevel: Int = 0,
    @SerializedName("mlevel") val mlevel: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("level_up_point") val levelUpPoint: Int = 0,
    @SerializedName("strength") val strength: Int = 0,
    @SerializedName("dexterity") val dexterity: Int = 0,
    @SerializedName("vitality") val vitality: Int = 0,
    @SerializedName("energy") val energy: Int = 0,
    @SerializedName("leadership") val leadership: Int = 0,
    @SerializedName("money") val money: Int = 0,
    @SerializedName("map_name") val mapName: String = "",
    @SerializedName("map_x") val mapX: Int = 0,
    @SerializedName("map_y") val mapY: Int = 0,
    @SerializedName("guild") val guild: String = "",
    @SerializedName("ctl_code") val ctlCode: Int = 0
)
