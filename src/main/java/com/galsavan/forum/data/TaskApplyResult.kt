package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 任务申请的返回结果：applied 表示是否申请成功，taskId 为任务编号。
 */
data class TaskApplyResult(
    @SerializedName("applied") val applied: Boolean = false,
    @SerializedName("taskid") val taskId: Int = 0
)
