/*
 * Wraps one page of Notice items with its Pagination, unread total and per-category NoticeCounts;
 * missing nested objects become default instances.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class NoticeListData(
    @SerializedName("items") val items: List<Notice> = emptyList(),
    @SerializedName("pagination") val pagination: Pagination = Pagination(),
    @SerializedName("unread_count") val unreadCount: Int = 0,
    @SerializedName("counts") val counts: NoticeCounts = NoticeCounts(),
    @SerializedName("pm_url") val pmUrl: String = "",
)
