/*
 * Plays a web-video link (a platform's page such as a short-video share link, not a media file) in
 * place over the post: a dialog holds a WebView that loads the page with scripts, DOM storage and
 * autoplay allowed, titled with the platform name. Links followed inside the page stay in the
 * dialog. Dismissing the dialog destroys the WebView, which stops playback.
 */
package com.galsavan.forum.util

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R

object InlineVideoPlayer {

    fun show(context: Context, url: String, platform: String) {
        if (url.isBlank()) return
        val web = WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (320 * context.resources.displayMetrics.density).toInt()
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
        }
        MaterialAlertDialogBuilder(context)
            .setTitle(platform)
            .setView(web)
            .setNegativeButton(R.string.close, null)
            .setOnDismissListener { web.stopLoading(); web.destroy() }
            .show()
        web.loadUrl(url)
    }
}
