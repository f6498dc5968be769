package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * 应用版本检查响应数据。
 *
 * - [latest]        最新版本号
 * - [versionCode]   最新版本的数字版本号
 * - [minSupported]  最小支持版本号
 * - [forceUpdate]   是否强制升级
 * - [downloadUrl]   下载地址
 * - [changelog]     更新日志
 * - [needUpdate]    是否需要升级
 */
data class Version(
    @SerializedName("latest") val latest: String = "",
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("min_supported") val minSupported: Int = 0,
    @SerializedName("force_update") val forceUpdate: Boolean = false,
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("changelog") val changelog: String = "",
    @SerializedName("need_update") val needUpdate: Boolean = false,
)
