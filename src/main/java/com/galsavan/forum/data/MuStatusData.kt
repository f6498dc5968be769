package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * MU 状态响应
 * 信息：当前登录用户绑定的 MU 账号列表 + 转换选项 + 转换记录
 */
data class MuStatusData(
    @SerializedName("plugin_name") val pluginName: String = "",
    @SerializedName("plugin_id") val pluginId: String = "",
    @SerializedName("pc_url") val pcUrl: String = "",
    @SerializedName("servers") val servers: List<MuServer> = emptyList(),
    @SerializedName("accounts") val accounts: List<MuAccount> = emptyList(),
    @SerializedName("options") val options: List<MuConvertOption> = emptyList(),
    @SerializedName("records") val records: List<MuConvertRecord> = emptyList(),
    @SerializedName("allow_unbind") val allowUnbind: Int = 0,
    @SerializedName("need_userpwd") val needUserpwd: Int = 0,
    @SerializedName("logged_in") val loggedIn: Int = 0,
    @SerializedName("login_uid") val loginUid: Int = 0,
    @SerializedName("login_username") val loginUsername: String = "",
    @SerializedName("bound_by_uid") val boundByUid: Int = 0,
    @SerializedName("bound_by_author") val boundByAuthor: Int = 0
)
