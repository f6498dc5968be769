package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/** 单个任务项 */
data class TaskItem(
    @SerializedName("taskid")      val taskId: Int = 0,
    @SerializedName("name")        val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("icon")        val icon: String = "",
    @SerializedName("applicants")  val applicants: Int = 0,
    @SerializedName("achievers")   val achievers: Int = 0,
    @SerializedName("my_status")   val myStatus: Int = -1,
    @SerializedName("progress")    val progress: Int = 0,
    @SerializedName("reward")      val reward: String = "",
    @SerializedName("url")         val url: String = ""
)
