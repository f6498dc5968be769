/*
 * Holds a friend list response of FriendItem entries, FriendGroupItem groups, a total and a group
 * mode, each empty or zero when absent.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FriendListData(
    @SerializedName("items") val items: List<FriendItem> = emptyList(),
    @SerializedName("groups") val groups: List<FriendGroupItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("group_mode") val groupMode: String = "",
)
