/*
 * The avatar version that ImgUrls appends to avatar URLs so a changed avatar is fetched anew. It is
 * read without a context; bump and set change it in memory and also keep it in private
 * preferences.
 */
package com.galsavan.forum.util

import android.content.Context

object AvatarRefresh {

    private const val PREF = "zt_avatar_refresh"
    private const val KEY_VERSION = "version"

    /** 当前头像版本号；0 表示不追加。 */
    @Volatile
    var version: Long = 0L
        private set

    /** 头像已变：换一个比当前大的新版本号（毫秒时间戳）。 */
    fun bump(context: Context) = set(context, maxOf(System.currentTimeMillis(), version + 1))

    /** 记下服务端给出的头像版本号。 */
    fun set(context: Context, version: Long) {
        this.version = version
        context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putLong(KEY_VERSION, version).apply()
    }
}
