/*
 * Gson wrapper for the JSON "list" array of live tasks.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class LiveTasksData(
    @SerializedName("list") val list: List<LiveTask> = emptyList()
)
