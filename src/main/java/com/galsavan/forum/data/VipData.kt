/*
 * Gson model combining plan and group lists with the nested VipMy state under "my".
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep these defaults: zero flags, empty lists and a blank VipMy.
 */
data class VipData(
    @SerializedName("plugin_on") val pluginOn: Int = 0,
    @SerializedName("plans") val plans: List<VipPlan> = emptyList(),
    @SerializedName("groups") val groups: List<VipGroup> = emptyList(),
    @SerializedName("my") val my: VipMy = VipMy(),
    @SerializedName("pay_ready") val payReady: Int = 0,
)
