/*
 * Keeps one downloaded splash image and a JPEG preview of it under the app's files directory,
 * keyed by a single URL stored in shared preferences. prefetch launches ensure on an IO scope.
 * ensure returns the cached file when the stored URL matches. Otherwise it downloads with a size
 * cap and passes the bytes to install, which clears old files, writes current.<ext>, builds
 * first.jpg and records the URL last. seed copies the bundled raw image straight to first.jpg.
 * lastPreview decodes first.jpg whatever URL is stored.
 */
package com.galsavan.forum.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.galsavan.forum.R
import com.galsavan.forum.util.ImgUrls
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

// splash 图本地缓存 + 首屏静态预览。
// - seed：把内置 splash_seed 资源写成 first.jpg
// - prefetch：后台下载当前远程 URL
// - preview：首屏读 first.jpg
// - ensure：下载远程图到临时文件再换成 current.*，并写 first.jpg

object SplashCache {
    private const val PREF = "galsavan_splash_cache"
    private const val KEY_URL = "url"
    // seed 资产版本：版本变化时 seed() 会重新写入预览图
    private const val KEY_SEED_VERSION = "seed_version"
    /**
     * Compared with the stored seed_version; raising it makes seed rewrite first.jpg even when the
     * seed URL is already recorded.
     */
    private const val SEED_VERSION = 3
    // 下载大小上限
    private const val MAX_BYTES = 20L * 1024 * 1024
    // 预览图长边上限
    private const val PREVIEW_MAX = 1080

    /**
     * SupervisorJob keeps one failed prefetch from cancelling others launched on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * URLs being downloaded by ensure; a second caller for the same URL polls instead of
     * downloading again.
     */
    private val inFlight: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private fun prefs(c: Context) = c.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    private fun dir(c: Context) = File(c.applicationContext.filesDir, "zt_splash").apply { mkdirs() }

    private val KNOWN_EXT = setOf("gif", "png", "jpg", "jpeg", "webp", "bmp")

    private fun extOf(url: String): String {
        // 按 URL 路径扩展名（去 query/fragment）定格式；无/非白名单 → img
        val e = url.substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase()
        return if (e in KNOWN_EXT) e else "img"
    }
    /**
     * Only one image exists at a time because install deletes every current.* first, so the
     * extension just follows the latest URL.
     */
    private fun imageFile(c: Context, url: String) = File(dir(c), "current." + extOf(url))
    private fun previewFile(c: Context) = File(dir(c), "first.jpg")
    /**
     * A missing key reads as "", so a non-empty URL never matches until install or seed stores it.
     */
    private fun urlMatches(c: Context, url: String) = prefs(c).getString(KEY_URL, "").orEmpty() == url

    /** 已缓存的该 URL 图片文件（不解码）；URL 不符或文件为空时返回 null。 */
    fun cachedImage(c: Context, url: String): File? {
        if (!urlMatches(c, url)) return null
        val f = imageFile(c, url)
        return if (f.isFile && f.length() > 0L) f else null
    }

    /** 首屏静态预览图 first.jpg；不存在或无法解码时返回 null。 */
    fun lastPreview(c: Context): Drawable? {
        val f = previewFile(c)
        if (!f.isFile || f.length() <= 0L) return null
        val bmp = BitmapFactory.decodeFile(f.absolutePath) ?: return null
        return BitmapDrawable(c.resources, bmp)
    }

    /** 等同 [lastPreview]，url 不影响结果。 */
    @Suppress("UNUSED_PARAMETER")
    fun preview(c: Context, url: String): Drawable? = lastPreview(c)

    /** 后台下载远程图；空地址或内置地址直接跳过，失败静默。 */
    fun prefetch(c: Context, raw: String) {
        if (raw.isEmpty() || raw.startsWith("builtin://")) return
        val url = ImgUrls.normalize(raw)
        if (url.isEmpty()) return
        // runCatching swallows download and IO errors; the caller gets no result either way.
        scope.launch { runCatching { ensure(c, url) } }
    }

    /** 内置 seed：仅对 seed URL 生效，把 splash_seed 资源写成 first.jpg；已写过同版本时返回 false。 */
    fun seed(c: Context, url: String): Boolean {
        if (url != c.getString(R.string.splash_seed_url)) return false
        // A downloaded file for the seed URL takes precedence over the bundled copy.
        if (urlMatches(c, url) && cachedImage(c, url) != null) return false
        val seeded = prefs(c).getInt(KEY_SEED_VERSION, 0)
        // Rewrites only when the URL differs, the stored version differs, or first.jpg is missing
        // or empty.
        if (urlMatches(c, url) && seeded == SEED_VERSION && previewFile(c).isFile && previewFile(c).length() > 0L) return false
        return try {
            dir(c).listFiles()?.forEach { if (it.name.startsWith("current.")) it.delete() }
            c.resources.openRawResource(R.raw.splash_seed).use { input ->
                FileOutputStream(previewFile(c)).use { output -> input.copyTo(output) }
            }
            prefs(c).edit().putString(KEY_URL, url).putInt(KEY_SEED_VERSION, SEED_VERSION).apply()
            true
        } catch (e: Exception) {
            false
        }
    }

    /** 下载到缓存并返回文件；下载或写入失败时返回 null。 */
    fun ensure(c: Context, url: String): File? {
        cachedImage(c, url)?.let { return it }
        if (!inFlight.add(url)) {
            // 同一 url 正在下载 → 等待其完成后复用
            repeat(25) {
                cachedImage(c, url)?.let { return it }
                java.lang.Thread.sleep(200)
            }
            return cachedImage(c, url)
        }
        try {
            val bytes = download(url) ?: return null
            return install(c, url, bytes)
        } finally {
            inFlight.remove(url)
        }
    }

    private fun download(url: String): ByteArray? = try {
        val req = Request.Builder().url(url).header("User-Agent", "Mozilla/5.0").build()
        client.newCall(req).execute().use { resp ->
            val b = resp.body ?: return null
            // contentLength is -1 when unknown, which passes here and is caught by the running
            // total below.
            if (!resp.isSuccessful || b.contentLength() > MAX_BYTES) return null
            val out = ByteArrayOutputStream()
            var tooLarge = false
            b.byteStream().use { input ->
                val buf = ByteArray(64 * 1024)
                var total = 0L
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    total += n
                    // Checked before writing, so the buffer never holds more than 20 MiB even when
                    // Content-Length is absent or understated.
                    if (total > MAX_BYTES) {
                        tooLarge = true
                        break
                    }
                    out.write(buf, 0, n)
                }
            }
            if (tooLarge) null else out.toByteArray().takeIf { it.isNotEmpty() }
        }
    } catch (e: Exception) {
        null
    }

    /** 清掉旧文件，经临时文件落盘为 current.*，再写首屏预览并记下 URL。 */
    private fun install(c: Context, url: String, bytes: ByteArray): File? {
        val d = dir(c)
        // Also deletes first.jpg, so a failed install leaves no stale preview for lastPreview.
        clearFiles(d)
        val target = imageFile(c, url)
        // target appears only through rename, so readers never see a half-written current.* file.
        val tmp = File(d, "tmp_" + System.currentTimeMillis())
        try {
            FileOutputStream(tmp).use { it.write(bytes) }
        } catch (e: Exception) {
            tmp.delete(); return null
        }
        if (!tmp.renameTo(target)) {
            tmp.delete(); return null
        }
        // 原图无法生成预览时改用内置 seed 图
        var wrote = false
        try {
            wrote = writePreview(bytes, previewFile(c))
        } catch (e: Exception) {
        }
        if (!wrote) runCatching {
            c.resources.openRawResource(R.raw.splash_seed).use { input ->
                FileOutputStream(previewFile(c)).use { output -> input.copyTo(output) }
            }
        }
        return try {
            // Recorded last, so cachedImage matches only once the image file is in place.
            prefs(c).edit().putString(KEY_URL, url).apply(); target
        } catch (e: Exception) {
            tmp.delete(); null
        }
    }

    private fun clearFiles(d: File) {
        d.listFiles()?.forEach {
            if (it.name.startsWith("current.") || it.name.startsWith("tmp_") || it.name == "first.jpg") it.delete()
        }
    }

    /** 解码字节 → 缩放（≤[PREVIEW_MAX]）→ JPEG 落盘。无法解码或近乎全黑时返回 false。 */
    private fun writePreview(bytes: ByteArray, dst: File): Boolean {
        val opts0 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts0)
        val w = opts0.outWidth; val h = opts0.outHeight
        if (w <= 0 || h <= 0) return false
        var s = 1
        // Example: 4000×3000 gives 4000/2 = 2000 > 1080, then 4000/4 = 1000, so s = 4 and a
        // 1000×750 decode.
        while (maxOf(w, h) / s > PREVIEW_MAX) s *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = s; inPreferredConfig = Bitmap.Config.ARGB_8888 }
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts) ?: return false
        try {
            // 平均亮度极低的图当失败处理
            if (isNearBlack(bmp)) return false
            FileOutputStream(dst).use { bmp.compress(Bitmap.CompressFormat.JPEG, 82, it) }
            return true
        } finally {
            bmp.recycle()
        }
    }

    private fun isNearBlack(src: Bitmap): Boolean {
        // 缩到 16x16 统计平均亮度 < 14 → 视为黑帧
        val scaled = Bitmap.createScaledBitmap(src, 16, 16, false)
        var sum = 0L; var n = 0
        try {
            for (y in 0 until scaled.height) for (x in 0 until scaled.width) {
                val px = scaled.getPixel(x, y)
                // Plain mean of red, green and blue, ignoring alpha, rounded down.
                sum += ((px shr 16 and 0xff) + (px shr 8 and 0xff) + (px and 0xff)) / 3
                n++
            }
        } finally {
            // createScaledBitmap can return the source itself, which writePreview recycles, so
            // only a distinct copy is freed here.
            if (scaled !== src) scaled.recycle()
        }
        // Example: an average of 13 over 256 samples counts as black.
        return n == 0 || (sum / n) < 14
    }
}
