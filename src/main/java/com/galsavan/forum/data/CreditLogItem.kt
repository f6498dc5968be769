/*
 * Describes one credit log entry: its id, title and dateline held as a Long, plus the
 * CreditLogChange list for each credit it touched.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditLogItem(
    @SerializedName("logid") val logId: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("dateline") val dateline: Long = 0L,
    @SerializedName("changes") val changes: List<CreditLogChange> = emptyList(),
)
