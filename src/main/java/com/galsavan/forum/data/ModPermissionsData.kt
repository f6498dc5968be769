/*
 * Holds a thread's moderation context from JSON: role, scope, allowed action names, forum options
 * and current thread flags.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * canManage is an integer, not a Boolean; missing lists default to empty and a missing state to
 * all-zero flags.
 */
data class ModPermissionsData(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("subject") val subject: String = "",
    @SerializedName("role") val role: String = "",
    @SerializedName("scope") val scope: String = "",
    @SerializedName("can_manage") val canManage: Int = 0,
    @SerializedName("actions") val actions: List<String> = emptyList(),
    @SerializedName("forums") val forums: List<ForumOption> = emptyList(),
    @SerializedName("state") val state: ModThreadState = ModThreadState()
)
