package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 用户信息模型
 */
data class User(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("username") val username: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("group_id") val groupId: Int = 0,
    @SerializedName("group_title") val groupTitle: String = "",
    @SerializedName("group_color") val groupColor: String = "",
    @SerializedName("admin_id") val adminId: Int = 0,
    @SerializedName("admin_group_title") val adminGroupTitle: String = "",
    @SerializedName("admin_group_color") val adminGroupColor: String = "",
    @SerializedName("level") val level: Int = 1,
    @SerializedName("custom_title") val customTitle: String = "",
    @SerializedName("credits") val credits: Int = 0,
    @SerializedName("credits_detail") val creditsDetail: List<CreditValue> = emptyList(),
    @SerializedName("followed") val followed: Boolean = false,

    @SerializedName("threads") val threads: Int = 0,
    @SerializedName("posts") val posts: Int = 0,
    @SerializedName("favorites") val favorites: Int = 0,
    @SerializedName("fans") val fans: Int = 0,
    @SerializedName("follows") val follows: Int = 0,

    @SerializedName("regdate") val regdate: Long = 0,
    @SerializedName("lastvisit") val lastvisit: Long = 0,
    @SerializedName("signature") val signature: String = "",

    @SerializedName("gender") val gender: Int = 0,
    @SerializedName("is_admin") val isAdmin: Boolean = false,

    @SerializedName("email") val email: String = "",
    @SerializedName("site") val site: String = "",
    @SerializedName("qq") val qq: String = "",

    @SerializedName("credit_log") val creditLog: CreditLogData? = null,

    @SerializedName("web_session") val webSession: WebSessionData? = null,
)
