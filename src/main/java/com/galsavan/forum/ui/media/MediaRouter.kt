/*
 * Classifies a URL by its file extension and opens it in the matching screen. open normalizes the
 * URL, then checks in a fixed order. Images go to the image viewer and thread links with a tid go
 * to the reading page. Audio and video go to MediaViewerActivity, http(s) links that don't look
 * like attachments go to WebViewActivity, and everything else goes to MediaViewerActivity. kindOf
 * is also used by MediaViewerActivity when it gets no kind extra.
 */
package com.galsavan.forum.ui.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.ui.web.WebViewActivity
import com.galsavan.forum.util.ImageViewer
import com.galsavan.forum.util.ImgUrls
import java.util.Locale

/** 媒体分类与路由：图片 → 大图查看；站内帖 → 阅读页；音视频、附件与非 http 链接 → 媒体查看页；其它外链 → WebView。 */
object MediaRouter {

    private val VIDEO = setOf("mp4", "m4v", "mov", "3gp", "webm", "mkv", "avi")
    private val AUDIO = setOf("mp3", "m4a", "aac", "wav", "ogg", "amr", "flac")
    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
    // 视为附件的文件扩展名
    private val FILE_EXT = setOf(
        "zip", "rar", "7z", "gz", "pdf", "doc", "docx", "xls", "xlsx",
        "ppt", "pptx", "txt", "apk", "torrent",
    )

    /** 返回 video / audio / image / file */
    fun kindOf(url: String): String {
        // Example: "x/b.MP3?t=1" gives "mp3", so audio; an unknown or empty extension falls
        // through to "file".
        val ext = ext(url)
        return when {
            ext in VIDEO -> "video"
            ext in AUDIO -> "audio"
            ext in IMAGE -> "image"
            else -> "file"
        }
    }

    /** 去掉查询串和锚点后的小写扩展名，没有则为空串。 */
    private fun ext(url: String): String =
        url.substringBefore('?').substringBefore('#')
            .substringAfterLast('.', "").lowercase(Locale.ROOT)

    /** 仅用于入口路由：Discuz 附件链接、含 aid= 的链接或已知文件扩展名。 */
    private fun isAttachment(url: String): Boolean =
        url.contains("mod=attachment", true) ||
            url.contains("/attachment/", true) ||
            url.contains("aid=", true) ||
            ext(url) in FILE_EXT

    /** 统一入口：按类型选择阅读页 / 媒体查看页 / 内置浏览器。 */
    fun open(context: Context, rawUrl: String) {
        val url = ImgUrls.normalize(rawUrl)
        // An empty URL after normalization means there is nothing to open.
        if (url.isEmpty()) return
        val kind = kindOf(url)
        if (kind == "image") {
            ImageViewer.show(context, url)
            return
        }
        // Discuz 站内帖 -> 阅读页
        val tid = (Regex("[?&]tid=(\\d+)").find(url) ?: Regex("thread-(\\d+)-").find(url))
            ?.groupValues?.get(1)?.toIntOrNull() ?: 0
        // The tid comes from the tid query parameter, or else from a "thread-N-" path.
        if (tid > 0 && (url.contains("viewthread", true) || url.contains(Regex("thread-\\d+-")))) {
            launch(context, Intent(context, ThreadDetailActivity::class.java).putExtra("tid", tid))
            return
        }
        // 音视频 -> 媒体查看页
        if (kind == "audio" || kind == "video") {
            launch(
                context,
                Intent(context, MediaViewerActivity::class.java)
                    .putExtra(MediaViewerActivity.EXTRA_URL, url)
                    .putExtra(MediaViewerActivity.EXTRA_KIND, kind),
            )
            return
        }
        // http(s) 非附件链接走 WebView，其它走媒体查看页
        if ((url.startsWith("https://") || url.startsWith("http://")) && !isAttachment(url)) {
            launch(context, Intent(context, WebViewActivity::class.java).putExtra("web_url", url))
            return
        }
        launch(
            context,
            Intent(context, MediaViewerActivity::class.java)
                .putExtra(MediaViewerActivity.EXTRA_URL, url)
                .putExtra(MediaViewerActivity.EXTRA_KIND, kind),
        )
    }

    private fun launch(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
