package com.galsavan.forum.ui

import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.SplashCache
import com.galsavan.forum.databinding.ActivitySplashBinding
import com.galsavan.forum.util.ImgUrls
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    companion object {
        // Selects one of the bundled splash images, e.g. "builtin://2".
        private val BUILTIN = Regex("^builtin://([1-3])$")
    }

    /**
     * Bound to the main looper, so the countdown runnables update views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    private var ticker: Runnable? = null
    private var startedAt = 0L
    /**
     * Set by goMain; it stops the ticker, the timer, a skip tap or a late download from navigating
     * a second time.
     */
    private var navigated = false
    private var imageShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the splash is disabled, no layout is inflated and no timer starts, because goMain
        // touches no views.
        if (!AppConfig.splashEnabled) {
            goMain()
            return
        }

        val b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)
        startedAt = SystemClock.elapsedRealtime()

        b.tvSkip.setOnClickListener { goMain() }
        // Shift the skip button relative to the screen size, kept within bounds.
        b.tvSkip.post {
            val dm = resources.displayMetrics
            val w = dm.widthPixels
            val h = dm.heightPixels
            val px = -(w * 0.2f) + w * 0.05f + w * 0.05f + w * 0.03f
            val py = h * 0.2f - h * 0.1f
            b.tvSkip.translationX = px.coerceIn(-w * 0.45f, 0f)
            b.tvSkip.translationY = py.coerceIn(0f, h * 0.45f)
        }
        // A floor of one second, so a zero or negative setting still shows "1" and navigates after
        // 1000 ms.
        val duration = AppConfig.splashDuration.coerceAtLeast(1000L)
        startCountdown(b, duration)

        val raw = AppConfig.splashImage.trim()
        val m = BUILTIN.matchEntire(raw)
        // Only the digits 1 to 3 match, so any other value leaves builtin null and falls through
        // to the checks below.
        val builtin = m?.groupValues?.get(1)?.toIntOrNull()

        if (builtin != null) {
            showBuiltin(b, builtinRes(builtin))
            return
        }

        if (raw.isEmpty()) {
            showBuiltin(b, defaultSplash())
            return
        }

        val url = ImgUrls.normalize(raw)
        // An empty result from normalize falls back to the default bundled image instead of a
        // remote load.
        if (url.isEmpty()) {
            showBuiltin(b, defaultSplash())
            return
        }

        showCustom(b, url)
    }

    private fun showBuiltin(b: ActivitySplashBinding, res: Int) {
        b.ivSplash.setImageResource(res)
        markImageShown(b)
    }

    private fun showCustom(b: ActivitySplashBinding, url: String) {
        // The preview is shown at once, falling back to the last preview and then the bundled seed
        // bitmap, so the screen is never blank while the file is fetched.
        SplashCache.seed(this, url)
        val cached = SplashCache.cachedImage(this, url)
        val preview = SplashCache.preview(this, url)
            ?: SplashCache.lastPreview(this)
            ?: ContextCompat.getDrawable(this, R.drawable.splash_seed_bitmap)

        b.ivSplash.setImageDrawable(preview)
        markImageShown(b)

        if (cached != null) {
            showLocal(b, cached, preview)
            return
        }

        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                SplashCache.ensure(this@SplashActivity, url)
            }
            // This check runs after the IO work returns, so the view is not updated once the user
            // has left or the activity is closing.
            if (navigated || isFinishing || isDestroyed) return@launch
            if (file != null) showLocal(b, file, preview)
        }
    }

    private fun showLocal(b: ActivitySplashBinding, file: File, placeholder: Drawable?) {
        val ph = placeholder ?: ContextCompat.getDrawable(this, R.drawable.splash_seed_bitmap)
        // The placeholder and the error image are both the preview, so a failed decode keeps the
        // same picture on screen.
        b.ivSplash.load(file) {
            crossfade(false)
            placeholder(ph)
            error(ph)
            listener(
                onSuccess = { _, result ->
                    (result.drawable as? Animatable)?.start()
                },
                onError = { _, _ ->
                    if (ph != null) b.ivSplash.setImageDrawable(ph)
                }
            )
        }
    }

    private fun markImageShown(b: ActivitySplashBinding) {
        imageShown = true
        b.splashBrand.visibility = View.GONE
        b.ivSplash.visibility = View.VISIBLE
    }

    private fun startCountdown(b: ActivitySplashBinding, durationMs: Long) {
        // Rounds up to whole seconds: 3500 ms gives 4 and 3000 ms gives 3.
        var remain = ((durationMs + 999) / 1000).toInt().coerceAtLeast(1)
        b.tvSkip.text = getString(R.string.splash_skip_countdown, remain)

        ticker = object : Runnable {
            override fun run() {
                remain--
                if (remain <= 0) {
                    goMain()
                    return
                }
                b.tvSkip.text = getString(R.string.splash_skip_countdown, remain)
                handler.postDelayed(this, 1000)
            }
        }
        // With 3500 ms the label reads 4, 3, 2, 1, and pending navigates at 3.5 s, before the
        // ticker would reach 0 at 4 s.
        handler.postDelayed(ticker!!, 1000)

        pending = Runnable { goMain() }
        handler.postDelayed(pending!!, durationMs)
    }

    /**
     * The index plus one goes to builtinRes, which maps 1 and 2 to their own images and any other
     * number to splash_3.
     */
    private fun defaultSplash(): Int =
        builtinRes(AppConfig.nextSplashIndex + 1)

    private fun builtinRes(n: Int): Int = when (n) {
        1 -> R.drawable.splash_1
        2 -> R.drawable.splash_2
        else -> R.drawable.splash_3
    }

    private fun goMain() {
        if (navigated) return
        navigated = true
        pending?.let { handler.removeCallbacks(it) }
        ticker?.let { handler.removeCallbacks(it) }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Covers leaving without goMain, such as a back press, so no queued runnable starts
     * MainActivity after destruction.
     */
    override fun onDestroy() {
        pending?.let { handler.removeCallbacks(it) }
        ticker?.let { handler.removeCallbacks(it) }
        pending = null
        ticker = null
        super.onDestroy()
    }
}
