/*
 * Hosts a web game inside a full-screen WebView and keeps its Web Audio playing. open() packs the
 * entry URL, title, background colour and failure text into an Intent. onCreate builds stacked
 * layers (WebView, top progress bar, a hidden host for HTML full-screen views), configures the
 * WebView, then loads the URL only if isTrustedPage accepts it and otherwise finishes. On each
 * accepted page the WebViewClient injects the script constants at the end of the file: a wrapper
 * that records every AudioContext, then a bridge that resumes them. Touches, entering full screen
 * and onResume call the bridge's pulse function through two short scripts.
 */
package com.galsavan.forum.ui.game

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.toast

/**
 * 第三方 H5 小游戏容器：全屏沉浸、允许媒体自动播放，并在用户手势时恢复 Web Audio；
 * 只加载与站点 scheme 和主机名相同的页面。
 */
open class JuuiGameActivity : BaseActivity() {

    /**
     * Intent extra keys shared by open() and onCreate, plus the log tag used for the script
     * results returned by the audio bridge.
     */
    companion object {
        internal const val EXTRA_URL = "juui_entry_url"
        internal const val EXTRA_TITLE = "juui_title"
        internal const val EXTRA_BG = "juui_bg"
        internal const val EXTRA_FAIL_MSG = "juui_fail_msg"
        private const val TAG = "ZTJuuiGameAudio"

        /**
         * The entry URL must pass isTrustedPage. Otherwise the Activity shows failMsg, or the
         * default string resource when failMsg is empty, and finishes without loading anything.
         */
        fun open(context: Context, entryUrl: String, title: String, bg: Int, failMsg: String) {
            val intent = Intent(context, JuuiGameActivity::class.java)
                .putExtra(EXTRA_URL, entryUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BG, bg)
                .putExtra(EXTRA_FAIL_MSG, failMsg)
            // Starting an Activity from a non-Activity context such as an Application requires
            // FLAG_ACTIVITY_NEW_TASK. An Activity context keeps the game in the caller's task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * These are assigned in onCreate. dispatchTouchEvent and onResume check webView with
     * isInitialized before touching it.
     */
    private lateinit var webView: WebView
    private lateinit var progress: ProgressBar
    private lateinit var fullscreenHost: FrameLayout

    /**
     * customView is non-null exactly while an HTML full-screen view is attached to fullscreenHost.
     * The callback is kept so the WebView can be told when that view goes away.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        setTitle(title)
        // The same colour is painted on the root, the WebView and the full-screen host, so no
        // differently coloured layer shows while a page or view loads. The default applies when
        // the extra is absent.
        val bg = intent.getIntExtra(EXTRA_BG, 0xFF0B1024.toInt())
        applyFullscreen()

        // 主 WebView + 顶部进度条。
        val root = FrameLayout(this).apply { setBackgroundColor(bg) }
        // -1 is MATCH_PARENT for both width and height.
        setContentView(root, FrameLayout.LayoutParams(-1, -1))

        webView = WebView(this).apply {
            setBackgroundColor(bg)
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        root.addView(webView)

        progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            visibility = View.GONE
        }
        // The order of addView calls sets the drawing order. The 2 dp progress bar sits over the
        // top edge of the WebView, for example 5 px at density 2.75 after dp() truncates 5.5.
        root.addView(progress, FrameLayout.LayoutParams(-1, dp(2)).apply { gravity = Gravity.TOP })

        // 全屏自定义视图容器。
        fullscreenHost = FrameLayout(this).apply {
            setBackgroundColor(bg)
            visibility = View.GONE
        }
        // This layer is added last, so when visible it covers both the WebView and the progress
        // bar.
        root.addView(fullscreenHost, FrameLayout.LayoutParams(-1, -1))

        configureWebView()
        // Cookies are accepted so the game page can keep its session inside this WebView.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
        }

        val entryUrl = intent.getStringExtra(EXTRA_URL).orEmpty()
        // The check runs after the views exist, so webView is initialized even on this finish
        // path, which matters for onPause and onDestroy.
        if (!isTrustedPage(entryUrl)) {
            toast(intent.getStringExtra(EXTRA_FAIL_MSG).orEmpty().ifEmpty { getString(R.string.game_h5_open_failed) })
            finish()
            return
        }
        webView.loadUrl(entryUrl)
    }

    /** 只允许与站点（ApiClient.baseUrl）scheme 和主机名相同的 http(s) 页面。 */
    private fun isTrustedPage(url: String?): Boolean {
        // A null URL becomes empty and fails the prefix test below.
        val target = url.orEmpty()
        if (!target.startsWith("https://", ignoreCase = true) &&
            !target.startsWith("http://", ignoreCase = true)) return false
        // runCatching turns any parse exception into false.
        return runCatching {
            val uri = Uri.parse(target)
            val base = Uri.parse(ApiClient.baseUrl)
            uri.scheme.orEmpty().equals(base.scheme.orEmpty(), true) &&
                uri.host.orEmpty().equals(base.host.orEmpty(), true)
        }.getOrDefault(false)
    }

    private fun applyFullscreen() {
        // Content is drawn edge to edge behind transparent system bars, which are then hidden.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                // On API 28 and later, content may also extend into the display cutout on the
                // short edges.
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        hideSystemBars()
        // The keep-screen-on flag is cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun hideSystemBars() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe shows the bars only briefly. onWindowFocusChanged hides them again whenever the
        // window regains focus, for example after a dialog closes.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemBars()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        // The WebViewClient enforces the page rule and injects the audio scripts.
        webView.webViewClient = object : WebViewClient() {
            /** 非可信页面一律拦截，不在游戏容器内加载。 */
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                !isTrustedPage(request?.url?.toString())

            // The wrapper is injected as early as possible so AudioContexts created by page
            // scripts get recorded. It replaces AudioContext and webkitAudioContext with a Proxy,
            // or a plain function when Proxy fails, that pushes every new instance into a
            // window-level list. It also exposes a resume-all helper.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (isTrustedPage(url)) {
                    (view ?: webView).evaluateJavascript(AUDIO_EARLY_WRAP_JS, null)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
                // 注入早期包装与音频解锁桥。
                if (isTrustedPage(url)) {
                    (view ?: webView).run {
                        // The wrapper sets a window flag on its first run, so this second
                        // injection returns 'already' when onPageStarted's injection took effect.
                        evaluateJavascript(AUDIO_EARLY_WRAP_JS, null)
                        // On its first run the bridge adds capture-phase listeners for pointer,
                        // touch, mouse, click and key events, plus move events throttled to one
                        // per 250 ms, focus and visibility. Each listener calls pulse. pulse
                        // resumes or creates an app-owned seed context, plays a one-sample silent
                        // buffer, resumes recorded contexts that are suspended or interrupted, and
                        // returns a diagnostics object. A 1 s interval resumes such contexts while
                        // the page is visible. On a repeat injection it only restarts the 100 ms
                        // probe (stopped after 60 ticks) and resumes contexts. The diagnostics
                        // JSON is logged.
                        evaluateJavascript(AUDIO_UNLOCK_BRIDGE_JS) { result ->
                            Log.d(TAG, "juui audio boot: ${result.orEmpty()}")
                        }
                    }
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // newProgress runs from 0 to 100. For example, 37 shows the bar at 37 and 100
                // hides it.
                progress.progress = newProgress
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // A null view, or a second view while one is already shown, is refused by calling
                // the callback at once so the WebView does not stay in full-screen state.
                if (view == null || customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                customView = view
                customViewCallback = callback
                // 进入全屏时补发一次音频恢复。
                webView.evaluateJavascript(AUDIO_RESUME_JS, null)
                // 全屏视图按下时补发音频 pulse，不消费触摸。
                view.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        webView.evaluateJavascript(AUDIO_PULSE_JS, null)
                    }
                    // Returning false leaves the touch to the full-screen view itself.
                    // dispatchTouchEvent also pulses on the same ACTION_DOWN, so one press runs
                    // two pulses.
                    false
                }
                // The WebView is hidden while the full-screen view is attached. hideCustomView
                // reverses these steps.
                webView.visibility = View.GONE
                fullscreenHost.visibility = View.VISIBLE
                fullscreenHost.addView(view, FrameLayout.LayoutParams(-1, -1))
            }

            // Page-initiated exit from full screen takes the same path as the back key.
            override fun onHideCustomView() = hideCustomView()
        }
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // 启用 viewport，关闭概览缩放与缩放控件。
            useWideViewPort = true
            loadWithOverviewMode = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            // Lets the game start media without waiting for a user gesture. The audio bridge still
            // resumes Web Audio on gestures.
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            // Local file and content URIs are not readable from the page, and scripts cannot open
            // new windows on their own.
            allowFileAccess = false
            allowContentAccess = false
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
        }
    }

    private fun hideCustomView() {
        // Does nothing when no full-screen view is shown, so onBackPressed can fall through to
        // WebView history.
        val view = customView ?: return
        fullscreenHost.removeView(view)
        fullscreenHost.visibility = View.GONE
        webView.visibility = View.VISIBLE
        customView = null
        // The WebView is told the view is gone only after the layers are restored, and the
        // callback is cleared so it is called once.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    /**
     * dispatchTouchEvent receives every touch in the Activity before any child view, including the
     * full-screen view. Each ACTION_DOWN therefore runs pulse inside the page.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && this::webView.isInitialized) {
            webView.evaluateJavascript(AUDIO_PULSE_JS) { result ->
                Log.d(TAG, "juui audio pulse: ${result.orEmpty()}")
            }
        }
        // The event is always passed on, so the pulse never consumes input.
        return super.dispatchTouchEvent(ev)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first leaves HTML full screen, then steps back through WebView history, and only
        // then closes the Activity.
        when {
            customView != null -> hideCustomView()
            webView.canGoBack() -> webView.goBack()
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        // Pauses WebView timers and media while the Activity is in the background.
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView.onResume()
        // After resuming, AUDIO_RESUME_JS calls pulse once, since returning to the foreground can
        // leave contexts suspended. pulse ignores the call when the bridge is not installed.
        super.onResume()
        // 回到前台时补发一次音频恢复。
        if (this::webView.isInitialized) webView.evaluateJavascript(AUDIO_RESUME_JS, null)
    }

    override fun onDestroy() {
        // The WebView is told the full-screen view is hidden before it is destroyed.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        customView = null
        // Pending loads stop before destroy. The WebView must not be used after this call.
        webView.stopLoading()
        webView.destroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    /**
     * Converts dp to pixels with truncation. For example, 2 dp at density 3.0 gives 6 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}

/**
 * 在页面脚本运行前包装 Web Audio 构造函数，记录创建的所有 AudioContext，供后续统一恢复。
 */
private const val AUDIO_EARLY_WRAP_JS = """
(function () {
    if (window.__ztAudioWrap) return 'already';
    var contexts = [];
    window.__ztAudioContexts = contexts;
    function wrap(name) {
        var Orig = window[name];
        if (typeof Orig !== 'function' || Orig.__ztWrapped) return;
        var W;
        try {
            W = new Proxy(Orig, {
                construct: function (target, args) {
                    var c = Reflect.construct(target, args);
                    try { contexts.push(c); } catch (e) {}
                    return c;
                }
            });
        } catch (e) {
            W = function () {
                var c = new Orig();
                try { contexts.push(c); } catch (e2) {}
                return c;
            };
            W.prototype = Orig.prototype;
        }
        try { W.__ztWrapped = true; } catch (e) {}
        window[name] = W;
    }
    try { wrap('AudioContext'); } catch (e) {}
    try { wrap('webkitAudioContext'); } catch (e) {}
    window.__ztAudioResumeAll = function () {
        var n = 0;
        for (var i = 0; i < contexts.length; i++) {
            var c = contexts[i];
            if (!c) continue;
            try {
                if (c.state === 'suspended' || c.state === 'interrupted') {
                    if (c.resume) {
                        var p = c.resume();
                        if (p && p.catch) p.catch(function () {});
                    }
                    n++;
                }
            } catch (e) {}
        }
        return n;
    };
    window.__ztAudioWrap = true;
    return 'wrapped';
})();
"""

/**
 * 音频解锁桥：在用户手势时恢复所有记录的 AudioContext，并在页面可见时定时守护被打断的 context。
 */
private const val AUDIO_UNLOCK_BRIDGE_JS = """
(function () {
    if (window.__ztAudioUnlock) {
        if (typeof window.__ztAudioReinstall === 'function') window.__ztAudioReinstall();
        return typeof window.__ztAudioDiag === 'function'
            ? JSON.stringify(window.__ztAudioDiag()) : '{"ready":false}';
    }
    window.__ztAudioUnlock = true;
    window.__ztPvzAudio = true;

    var seed = null;
    var bootTries = 0;
    var bootTimer = null;
    var probe = 'pending';

    // 僵尸来了的音频对象是 IIFE 闭包局部变量，App 端不引用任何第三方对象；
    // 统一由 __ztAudioContexts 包装记录后在手势栈里 resume。
    function pluginAudio() { return null; }
    function tracked() {
        try { return window.__ztAudioContexts || []; } catch (e) { return []; }
    }
    function stats() {
        var arr = tracked(), running = 0, locked = 0;
        for (var i = 0; i < arr.length; i++) {
            try {
                var st = arr[i] && arr[i].state;
                if (st === 'running') running++;
                else if (st === 'suspended' || st === 'interrupted') locked++;
            } catch (e) {}
        }
        return { total: arr.length, running: running, locked: locked };
    }
    // v1.96.0：Android WebView 音频焦点丢失会进入 interrupted 态，
    // currentTime 冻结会让插件 master gain 永久卡在 0（静音根因）。
    function needsResume(c) {
        try {
            return !!c && typeof c.resume === 'function' &&
                (c.state === 'suspended' || c.state === 'interrupted');
        } catch (e) { return false; }
    }
    window.__ztAudioNeedsResume = needsResume;
    function diag() {
        var au = pluginAudio();
        var ctx = au ? (au.context || au.ctx) : null;
        var st = au ? au.settings : null;
        var s = stats();
        return {
            ready: false, fn: false,
            ctx: ctx ? ctx.state : 'none',
            tracked: s.total, trackedRunning: s.running,
            master: !!(au && au.master),
            sound: st ? !!st.sound : null,
            music: st ? !!st.music : null,
            volume: st ? st.volume : null,
            seed: seed ? seed.state : 'none',
            hidden: document.hidden ? 1 : 0,
            tries: bootTries, probe: probe
        };
    }
    window.__ztAudioDiag = diag;
    window.__ztPvzDiag = diag;

    function post(reason) {
        try {
            var d = diag(); d.reason = reason;
            if (window.ZTAudio && typeof window.ZTAudio.post === 'function') {
                window.ZTAudio.post(JSON.stringify(d));
            }
        } catch (e) {}
    }

    // 只在真实手势栈里创建 / resume App 自有引子，并播一帧静音。
    function ensureSeed() {
        try {
            if (!seed) {
                var Ctor = window.AudioContext || window.webkitAudioContext;
                if (!Ctor) return null;
                seed = new Ctor();
                window.__ztAudioSeed = seed;
            }
            if (seed.state === 'suspended' || seed.state === 'interrupted') {
                if (seed.resume) {
                    var p = seed.resume();
                    if (p && p.catch) p.catch(function () {});
                }
            }
            try {
                var buf = seed.createBuffer(1, 1, seed.sampleRate || 44100);
                var src = seed.createBufferSource();
                src.buffer = buf;
                src.connect(seed.destination);
                src.start(0);
            } catch (e) {}
            return seed;
        } catch (e) { return null; }
    }

    // v1.59.0：绝不在注入 / 轮询（非手势栈）里调用插件 unlock()，
    // 否则会把插件 AudioContext 提前创建成 suspended 并把 master gain 卡在 0。
    function unlockPlugin() {
        var au = pluginAudio();
        if (!au) return false;
        try {
            if (typeof au.unlock === 'function') au.unlock();
            else if (typeof au.init === 'function') au.init();
            else if (typeof au.resume === 'function') au.resume();
        } catch (e) {}
        try {
            var c = au.context || au.ctx;
            if (c && (c.state === 'suspended' || c.state === 'interrupted')) {
                if (c.resume) {
                    var p = c.resume();
                    if (p && p.catch) p.catch(function () {});
                }
            }
        } catch (e) {}
        return true;
    }

    // 统一恢复所有被早期包装记录的 AudioContext（含 IIFE 闭包内、App 端够不着的对象）。
    function resumeTracked() {
        var arr = tracked(), n = 0;
        for (var i = 0; i < arr.length; i++) {
            var c = arr[i];
            if (!c) continue;
            try {
                if (c.state === 'suspended' || c.state === 'interrupted') {
                    if (c.resume) {
                        var p = c.resume();
                        if (p && p.catch) p.catch(function () {});
                    }
                    n++;
                }
            } catch (e) {}
        }
        return n;
    }

    function pulse(reason) {
        ensureSeed();
        unlockPlugin();
        resumeTracked();
        restartBoot();
        post(reason || 'pulse');
        return diag();
    }
    window.__ztAudioPulse = pulse;
    window.__ztPvzPulse = pulse;

    // v1.96.0：小游戏实际交互含 pointerup / touchend / 滑动 move，
    // 原 5 类事件会漏掉「按下解锁、抬起发声」以及切水果类滑动链路。
    ['pointerdown', 'pointerup', 'touchstart', 'touchend',
     'mousedown', 'mouseup', 'click', 'keydown'].forEach(function (type) {
        document.addEventListener(type, function () { pulse(type); },
            { capture: true, passive: true });
    });
    var ztLastMove = 0;
    ['pointermove', 'touchmove'].forEach(function (type) {
        document.addEventListener(type, function () {
            var ztNow = Date.now();
            if (ztNow - ztLastMove < 250) return;
            ztLastMove = ztNow;
            pulse(type);
        }, { capture: true, passive: true });
    });
    window.addEventListener('focus', function () { pulse('focus'); });
    document.addEventListener('visibilitychange', function () {
        if (!document.hidden) pulse('visible');
    });

    // 轮询只做只读探测；超时后可由任意手势重启，不永久停止。
    function boot() {
        bootTries++;
        var au = pluginAudio();
        if (au || bootTries >= 60) {
            probe = au ? 'ready' : 'timeout';
            if (bootTimer) { clearInterval(bootTimer); bootTimer = null; }
            post(au ? 'probe-ready' : 'probe-timeout');
        }
    }
    function restartBoot() {
        if (bootTimer) return;
        bootTries = 0;
        bootTimer = setInterval(boot, 100);
    }
    boot();
    bootTimer = setInterval(boot, 100);

    window.__ztAudioReinstall = function () { restartBoot(); resumeTracked(); };
    window.__ztAudioResume = function () { pulse('resume'); };
    // v1.96.0：interrupted 由音频焦点变化触发，未必落在用户手势栈内；
    // 页面可见时低频守护，只对非 running 的 context 尝试恢复。
    if (typeof window.__ztAudioWatch === 'undefined') {
        window.__ztAudioWatch = setInterval(function () {
            try {
                if (document.hidden) return;
                var arr = tracked(), need = false;
                for (var i = 0; i < arr.length; i++) {
                    if (needsResume(arr[i])) { need = true; break; }
                }
                if (need) {
                    resumeTracked();
                    post('watch-resume');
                }
            } catch (e) {}
        }, 1000);
    }
    post('installed');
    return JSON.stringify(diag());
})();
"""

/** 调用页面 pulse 恢复音频，不关心返回值。 */
private const val AUDIO_RESUME_JS = """
(function () {
    try {
        if (typeof window.__ztPvzPulse === 'function') window.__ztPvzPulse();
        return 'ok';
    } catch (e) { return 'error'; }
})();
"""

/** 调用页面 pulse 并返回诊断 JSON。 */
private const val AUDIO_PULSE_JS = """
(function () {
    try {
        if (typeof window.__ztPvzPulse === 'function') {
            return JSON.stringify(window.__ztPvzPulse());
        }
        return '{"ready":false}';
    } catch (e) { return '{"error":"pulse"}'; }
})();
"""
