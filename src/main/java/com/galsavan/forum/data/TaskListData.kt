package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 任务列表响应 */
data class TaskListData(
    @SerializedName("items")     val items: List<TaskItem> = emptyList(),
    @SerializedName("total")     val total: Int = 0,
    @SerializedName("applied")   val applied: Int = 0,
    @SerializedName("completed") val completed: Int = 0,
    @SerializedName("logged_in") val loggedIn: Int = 0
)
