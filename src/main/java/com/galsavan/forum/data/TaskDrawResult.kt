/*
 * Gson fills this from a task draw response; absent fields stay false and 0.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class TaskDrawResult(
    @SerializedName("completed") val completed: Boolean = false,
    @SerializedName("taskid")    val taskId: Int = 0
)
