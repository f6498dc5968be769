/*
 * Shows one in-app page in a WebView, opened through open(), which normalizes the URL and passes
 * it on with an optional fixed title and a session-sync flag as intent extras. onCreate rejects an
 * empty normalized URL, then wires up the clients and settings. If sync is requested and the user
 * is logged in, a coroutine first copies the site login cookies into CookieManager and only then
 * loads the page; otherwise the page loads at once. WebChromeClient callbacks drive the progress
 * bar, the toolbar title and a fullscreen video mode, whose state lives in customView,
 * customViewCallback and fullscreenContainer and is shared by the show/hide pair, back handling
 * and onDestroy.
 */
package com.galsavan.forum.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.WebSessionData
import com.galsavan.forum.databinding.ActivityWebviewBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ImgUrls
import com.galsavan.forum.util.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 用 WebView 打开站内页面。
 */
class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    /**
     * Used only by syncSiteSession to fetch the web login cookies.
     */
    private val repository = ForumRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An empty fixed title makes the toolbar start with the default string and then follow the
        // page title through onReceivedTitle.
        val fixedTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.toolbar.title = fixedTitle.ifEmpty { getString(R.string.web_title) }
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnRefresh.setOnClickListener { binding.webView.reload() }

        // Normalized again here, so an intent not built by open() still gets the same empty-URL
        // check.
        val url = ImgUrls.normalize(intent.getStringExtra(EXTRA_URL).orEmpty())
        if (url.isEmpty()) {
            toast(R.string.web_open_failed)
            finish()
            return
        }
        val syncSession = intent.getBooleanExtra(EXTRA_SYNC_SESSION, false)
        // Checked once against the starting URL, so the header script runs on every page finished
        // in this activity, including pages reached by navigating on from a matching start.
        val hidePageHeader = url.contains("viewlostpw", ignoreCase = true)

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load an http(s) link itself. Returning true
                // drops the navigation without opening it anywhere else, and a null request gives
                // an empty target, which is also dropped.
                val target = request?.url?.toString().orEmpty()
                // 阻止跳转到 app:// 等非 http(s) 地址
                return !(target.startsWith("https://") || target.startsWith("http://"))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (hidePageHeader && view != null) {
                    // 移除页面自带的「找回密码」大标题，避免与 Toolbar 重复
                    view.evaluateJavascript(HIDE_INPAGE_TITLE_JS, null)
                }
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progress.progress = newProgress
                // The bar shows while loading and hides at 100, so 40 shows it and 100 hides it.
                binding.progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A blank page title is ignored, so the toolbar keeps its last title.
                if (fixedTitle.isEmpty() && !title.isNullOrBlank()) {
                    binding.toolbar.title = title
                }
            }

            // 允许 H5 视频全屏
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                showFullscreenVideo(view, callback)
            }

            override fun onHideCustomView() {
                hideFullscreenVideo()
            }
        }
        // Applied before any loadUrl call, so the first page already runs with JavaScript and DOM
        // storage on and with file and content access off.
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = false
            allowContentAccess = false
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        if (syncSession && TokenManager.isLoggedIn()) {
            // Inside the coroutine, loadUrl waits until syncSiteSession returns, whether it set
            // cookies or bailed out, so the page always loads, with or without a login.
            lifecycleScope.launch {
                syncSiteSession()
                binding.webView.loadUrl(url)
            }
        } else {
            binding.webView.loadUrl(url)
        }
    }

    /**
     * Any fetch error, null result or empty field makes this return silently without touching
     * cookies. Otherwise it writes two cookies whose names carry the cookiepre prefix, so a prefix
     * "ab_" gives "ab_saltkey" and "ab_auth", and flush persists them before the page loads.
     */
    private suspend fun syncSiteSession() {
        val session: WebSessionData? = try { repository.webSession() } catch (e: Exception) {
            if (e is CancellationException) throw e
            return
        }
        if (session == null) return
        if (session.saltkey.isEmpty() || session.auth.isEmpty() || session.cookiepre.isEmpty()) return
        try {
            val host = ApiClient.baseUrl.trimEnd('/')
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            cm.setCookie(host, "${session.cookiepre}saltkey=${session.saltkey}; Path=/")
            cm.setCookie(host, "${session.cookiepre}auth=${session.auth}; Path=/")
            cm.flush()
        } catch (_: Exception) {
        }
    }

    /**
     * A non-null customView means fullscreen video is showing. Back handling and onDestroy rely on
     * this check.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null

    private fun showFullscreenVideo(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // Calling onCustomViewHidden when refusing tells the WebView that fullscreen was not
        // entered.
        if (view == null) {
            callback?.onCustomViewHidden()
            return
        }
        // A second fullscreen request while one is showing is refused rather than stacked.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        // 全屏视图挂载到 DecorView
        val decor = window.decorView as? FrameLayout
        // If the decor view is not a FrameLayout, the state just set is rolled back so the fields
        // stay consistent.
        if (decor == null) {
            customView = null
            customViewCallback = null
            callback?.onCustomViewHidden()
            return
        }
        val container = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            addView(
                view,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // The black container sits on top of the decor view. Hiding binding.root keeps the normal
        // layout from drawing or taking touches behind the video.
        decor.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        fullscreenContainer = container
        WindowInsetsControllerCompat(window, decor).apply {
            hide(WindowInsetsCompat.Type.systemBars())
        }
        binding.root.visibility = View.GONE
    }

    private fun hideFullscreenVideo() {
        // Does nothing when not fullscreen. The layout and system bars are restored before the
        // callback is told, and the callback field is cleared afterwards so it is notified only
        // once.
        val container = fullscreenContainer ?: return
        (container.parent as? ViewGroup)?.removeView(container)
        container.removeAllViews()
        fullscreenContainer = null
        customView = null
        binding.root.visibility = View.VISIBLE
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen, then steps back in the page history, and only then closes
        // the activity.
        when {
            customView != null -> hideFullscreenVideo()
            binding.webView.canGoBack() -> binding.webView.goBack()
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        // Forwarding the lifecycle lets the WebView pause and resume its page processing along
        // with the activity.
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        binding.webView.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // Fullscreen is torn down first, so the callback is notified while the WebView still
        // exists.
        if (customView != null) hideFullscreenVideo()
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "web_url"
        const val EXTRA_TITLE = "web_title"
        const val EXTRA_SYNC_SESSION = "web_sync_session"

        /** 隐藏找回密码页自带的「找回密码」标题与顶栏（与原生 Toolbar 重复） */
        private const val HIDE_INPAGE_TITLE_JS = "\n(function(){\n  try {\n    var s = document.createElement('style');\n    s.innerHTML = '.headfixed,.headfixed h2,.fixed_head,.hdc,.header h2,.lostpw_tit{display:none !important;}';\n    document.head.appendChild(s);\n  } catch (e) {}\n  try {\n    var hs = document.getElementsByTagName('h2');\n    for (var i = 0; i < hs.length; i++) {\n      var t = (hs[i].innerText || hs[i].textContent || '').replace(/\\s/g, '');\n      // \u6587\u6848\u7528 Unicode \u8f6c\u4e49\uff0c\u907f\u514d\u6e90\u7801\u91cc\u51fa\u73b0\u786c\u7f16\u7801\u4e2d\u6587\uff1bJS \u5f15\u64ce\u4f1a\u81ea\u884c\u89e3\u7801\u3002\n      var simpl = '\\u627e\\u56de\\u5bc6\\u7801';\n      var trad = '\\u627e\\u56de\\u7c4b\\u78bc';\n      if (t.indexOf(simpl) >= 0 || t.indexOf(trad) >= 0) {\n        hs[i].style.display = 'none';\n        var p = hs[i].parentElement;\n        if (p && /head|tit|bar|nav/i.test(p.className || '')) {\n          p.style.display = 'none';\n        }\n      }\n    }\n  } catch (e) {}\n})();\n"

        /**
         * Nothing starts when the normalized URL is empty. FLAG_ACTIVITY_NEW_TASK is added for a
         * non-Activity context, because starting an activity from such a context requires it.
         */
        fun open(context: Context, rawUrl: String, title: String = "", syncSession: Boolean = false) {
            val url = ImgUrls.normalize(rawUrl)
            if (url.isEmpty()) return
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SYNC_SESSION, syncSession)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
