/*
 * Local appearance choices of the profile page: the avatar frame ring worn, stored as a key in
 * private preferences and mapped to a drawable by frameRes, and a custom cover image kept as one
 * file in filesDir. The cover's cache key follows the file's modification time, so a replaced cover
 * is loaded anew instead of from Coil's caches.
 */
package com.galsavan.forum.util

import android.content.Context
import com.galsavan.forum.R
import java.io.File

object AppearancePrefs {

    private const val PREF = "galsavan_appearance"
    private const val KEY_FRAME = "frame"
    private const val COVER_FILE = "profile_cover.jpg"

    /** 头像框 key → 图；未列出的 key（含空串）表示不戴。 */
    val FRAMES = mapOf(
        "blue" to R.drawable.avatar_frame_blue,
        "fire" to R.drawable.avatar_frame_fire,
        "gold" to R.drawable.avatar_frame_gold,
        "green" to R.drawable.avatar_frame_green,
        "purple" to R.drawable.avatar_frame_purple,
        "silver" to R.drawable.avatar_frame_silver
    )

    /** 当前佩戴的头像框 key，未设置为空串。 */
    fun frame(context: Context): String =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_FRAME, "") ?: ""

    fun setFrame(context: Context, frame: String) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_FRAME, frame).apply()
    }

    /** 头像框 key 对应的 drawable；0 表示不戴。 */
    fun frameRes(frame: String): Int = FRAMES[frame] ?: 0

    fun coverFile(context: Context): File = File(context.filesDir, COVER_FILE)

    fun hasCover(context: Context): Boolean = coverFile(context).let { it.isFile && it.length() > 0L }

    fun coverCacheKey(context: Context): String = "profile_cover_" + coverFile(context).lastModified()
}
