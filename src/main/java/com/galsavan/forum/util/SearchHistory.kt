/*
 * Keeps a newest-first keyword list as one JSON array string in a private preferences file. add
 * reads the current list through all, puts the trimmed keyword first, drops its earlier copy and
 * trims to MAX. save then rewrites the whole array.
 */
package com.galsavan.forum.util

import android.content.Context
import org.json.JSONArray

/** 本地搜索历史，客户端保存，最近在前、去重、上限 10 条 */
object SearchHistory {

    private const val PREF = "zt_search_history"
    private const val KEY = "keywords"
    private const val MAX = 10

    fun all(context: Context): List<String> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "") ?: ""
        if (raw.isEmpty()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun add(context: Context, keyword: String) {
        val kw = keyword.trim()
        if (kw.isEmpty()) return
        // Example: with [a, b, c] stored, adding " b " gives [b, a, c]; an eleventh distinct
        // keyword pushes the oldest off the end.
        val next = (listOf(kw) + all(context).filter { it != kw }).take(MAX)
        save(context, next)
    }

    fun clear(context: Context) = save(context, emptyList())

    private fun save(context: Context, list: List<String>) {
        val arr = JSONArray()
        list.forEach { arr.put(it) }
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, arr.toString()).apply()
    }
}
