/*
 * Shows a URL from intent extras in a WebView page built locally: video and audio get HTML
 * players, and other files get a link plus the raw URL. onCreate normalizes EXTRA_URL and closes
 * on an empty result. It falls back to MediaRouter.kindOf when EXTRA_KIND is missing and hands
 * images to ImageViewer before any WebView setup. The WebView's pause, resume and destroy follow
 * the activity lifecycle.
 */
package com.galsavan.forum.ui.media

import android.os.Bundle
import android.webkit.WebViewClient
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ActivityMediaViewerBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ImageViewer
import com.galsavan.forum.util.ImgUrls
import com.galsavan.forum.util.toast

/** 媒体查看页：图片转交大图查看，视频/音频/文件在 WebView 中以简单页面展示。 */
class MediaViewerActivity : BaseActivity() {

    private lateinit var binding: ActivityMediaViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediaViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val url = ImgUrls.normalize(intent.getStringExtra(EXTRA_URL))
        if (url.isEmpty()) {
            toast(R.string.media_open_failed)
            finish()
            return
        }
        // An explicit kind from the caller wins over the extension-based guess.
        val kind = intent.getStringExtra(EXTRA_KIND) ?: MediaRouter.kindOf(url)

        // 图片直接复用大图查看，不需要 WebView
        if (kind == "image") {
            ImageViewer.show(this, url)
            finish()
            return
        }

        // Setting a plain WebViewClient keeps followed links inside this WebView rather than
        // handing them to another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.apply {
            javaScriptEnabled = false
            allowFileAccess = false
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        // Passing the media URL as the base URL gives the generated page that URL's origin, and
        // relative links resolve against it.
        binding.webView.loadDataWithBaseURL(url, buildHtml(url, kind), "text/html", "utf-8", null)
    }

    private fun buildHtml(url: String, kind: String): String {
        // Every URL-derived string is escaped before it is placed into attributes or text.
        val safe = esc(url)
        val title = when (kind) {
            "video" -> getString(R.string.media_label_video)
            "audio" -> getString(R.string.media_label_audio)
            else -> getString(R.string.media_label_file)
        }
        val name = esc(url.substringBefore('?').substringAfterLast('/').ifEmpty { url })
        val body = when (kind) {
            "video" -> "<video src=\"$safe\" controls playsinline style=\"width:100%;max-height:70vh;background:#000\"></video>"
            "audio" -> "<div style=\"background:#fff;border-radius:12px;padding:14px;margin:24px 0\"><audio src=\"$safe\" controls preload=\"metadata\" style=\"width:100%\"></audio></div>"
            else -> "<p><a href=\"$safe\" style=\"font-size:16px\">$title $name</a></p>"
        }
        return """
            <!doctype html><html><head><meta name="viewport" content="width=device-width,initial-scale=1">
            <style>body{margin:0;padding:18px;background:#0E1524;color:#EAF0FF;font-family:sans-serif}
            h2{font-size:16px;font-weight:600;margin:0 0 12px}a{color:#7FA8FF;word-break:break-all}</style>
            </head><body><h2>$title $name</h2>$body
            <p style="font-size:13px;opacity:.7">$safe</p></body></html>
        """.trimIndent()
    }

    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        binding.webView.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }

    /**
     * '&' is replaced first so the entities added by the later replacements aren't escaped twice.
     */
    private fun esc(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        // Keys shared with MediaRouter, which sets both when it launches this screen.
        const val EXTRA_URL = "media_url"
        const val EXTRA_KIND = "media_kind"
    }
}
