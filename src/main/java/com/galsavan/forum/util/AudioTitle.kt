/*
 * Display titles of audio items in posts. The title is the track's own metadata ("artist - title",
 * read over the network with MediaMetadataRetriever on an IO coroutine) when it has one, else the
 * name the post gave, else the file name in the URL. Resolved titles are kept per URL in memory and
 * in private preferences, so lists show them at once later; each URL is resolved at most once per
 * process. bind shows the best title known now and fills in the resolved one on every TextView
 * still bound to that URL.
 */
package com.galsavan.forum.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.widget.TextView
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AudioTitle {

    private const val PREF = "zt_audio_title"
    private val titles = ConcurrentHashMap<String, String>()
    private val tried: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** TextView → 当前绑定的 URL；只在主线程读写。 */
    private val bound = WeakHashMap<TextView, String>()

    /** 已解析的标题，否则 [name]，再否则 URL 里的文件名。 */
    fun cached(url: String, name: String, ctx: Context): String =
        known(url, ctx) ?: name.ifBlank { url.substringBefore('?').substringAfterLast('/') }

    fun bind(tv: TextView, url: String, fallbackName: String) {
        bound[tv] = url
        tv.text = cached(url, fallbackName, tv.context)
        if (url.isBlank() || known(url, tv.context) != null || !tried.add(url)) return
        val app = tv.context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val title = resolve(url)
            if (title.isEmpty()) return@launch
            titles[url] = title
            app.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(url, title).apply()
            withContext(Dispatchers.Main) {
                bound.entries.filter { it.value == url }.forEach { it.key.text = title }
            }
        }
    }

    private fun known(url: String, ctx: Context): String? = titles[url]
        ?: ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(url, null)?.also { titles[url] = it }

    private fun resolve(url: String): String = try {
        val r = MediaMetadataRetriever()
        try {
            r.setDataSource(url, HashMap())
            val title = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE).orEmpty().trim()
            val artist = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST).orEmpty().trim()
            if (title.isEmpty() || artist.isEmpty()) title else "$artist - $title"
        } finally {
            r.release()
        }
    } catch (_: Exception) {
        ""
    }
}
