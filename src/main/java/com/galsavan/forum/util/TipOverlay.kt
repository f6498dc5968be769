/*
 * Shows one transient text bubble over the current Activity. show() moves to the main thread, and
 * showOnMain() first removes any earlier bubble through clear(). It then attaches a new TextView
 * to the decor view and schedules clear() after the clamped duration. current and dismissRunnable
 * hold the live bubble and its pending removal, so at most one bubble is attached through this
 * object at a time.
 */
package com.galsavan.forum.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.CreditTipConfig

/**
 * 应用内气泡提示（积分变动反馈）。
 *
 * 把一个 TextView 直接挂进当前 Activity 的 DecorView 显示，到时自动移除；
 * 所有视图操作都切到主线程执行。
 *
 * 样式取自 AppConfig.creditTip（背景色/字色/字号/位置）。
 *
 * 用法：TipOverlay.show(context, text) / 受开关控制：TipOverlay.showCredit(context, text)。
 * context 找不到 Activity（如 ApplicationContext）时回退为 Toast。
 */
object TipOverlay {

    /**
     * Used when callers omit a duration; showOnMain clamps every duration to 800..6000 ms.
     */
    private const val DEFAULT_DURATION = 2200L
    private val mainHandler = Handler(Looper.getMainLooper())
    private var current: Pair<ViewGroup, View>? = null
    private var dismissRunnable: Runnable? = null

    /** 显示提示；context 可为 Activity 或 Application（Application 退化 Toast） */
    fun show(context: Context, message: String, duration: Long = DEFAULT_DURATION) {
        // Empty text is ignored before any thread hop, so neither a bubble nor a Toast appears.
        if (message.isEmpty()) return
        val run = Runnable { showOnMain(context, message, duration) }
        // On the main thread the bubble is shown synchronously; otherwise the work is queued on
        // the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else mainHandler.post(run)
    }

    /**
     * 积分反馈统一入口：受 AppConfig.creditTip.enabled 开关控制；
     * 读取配置失败时默认显示。
     */
    fun showCredit(context: Context, message: String) {
        // Any exception while reading the config counts as enabled, so the tip is still shown.
        val enabled = try { AppConfig.creditTip.enabled } catch (e: Exception) { true }
        if (enabled) show(context, message)
    }

    /** 立即移除当前气泡 */
    fun clear() {
        dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        dismissRunnable = null
        // The identity check skips removal when the view is no longer a child of the recorded
        // parent.
        current?.let { (parent, view) -> if (view.parent === parent) parent.removeView(view) }
        current = null
    }

    private fun showOnMain(ctx: Context, msg: String, durationMs: Long) {
        val activity = findActivity(ctx)
        val decor = activity?.window?.decorView as? ViewGroup
        // An Application context, or an Activity without a window, falls back to a short Toast,
        // which ignores the duration and the configured style.
        if (activity == null || decor == null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            return
        }
        // Clearing first also cancels the old timer, which would otherwise remove the new view
        // early.
        clear()
        val cfg = try { AppConfig.creditTip } catch (e: Exception) { CreditTipConfig() }
        val view = buildTextView(activity, msg, cfg)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Any position other than "top" or "bottom", including an empty one, centres the bubble;
        // top and bottom keep a 96 dp margin from that edge.
        when (cfg.position) {
            "top" -> { lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL; lp.topMargin = dp(activity, 96) }
            "bottom" -> { lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL; lp.bottomMargin = dp(activity, 96) }
            else -> lp.gravity = Gravity.CENTER
        }
        decor.addView(view, lp)
        current = decor to view
        val dismiss = Runnable { clear() }
        dismissRunnable = dismiss
        // For example, a duration of 10000 becomes 6000 ms and 300 becomes 800 ms.
        mainHandler.postDelayed(dismiss, durationMs.coerceIn(800L, 6000L))
    }

    private fun buildTextView(ctx: Activity, msg: String, cfg: CreditTipConfig): TextView {
        // Colours that Color.parseColor rejects fall back to a dark grey background and white
        // text.
        val bg = safeColor(cfg.bgColor, 0xFF333333.toInt())
        val fg = safeColor(cfg.textColor, 0xFFFFFFFF.toInt())
        val tv = TextView(ctx).apply {
            text = msg
            // The size is in sp and clamped, e.g. 30 becomes 24.
            textSize = cfg.textSize.coerceIn(10, 24).toFloat()
            setTextColor(fg)
            gravity = Gravity.CENTER
            maxWidth = dp(ctx, 320)
            minWidth = dp(ctx, 112)
            val ph = dp(ctx, 16)
            val pv = dp(ctx, 10)
            setPadding(ph, pv, ph, pv)
            // A clickable view consumes touches, so taps on the bubble do not reach the views
            // beneath it.
            isClickable = true
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(bg)
                cornerRadius = dp(ctx, 8).toFloat()
            }
            // The view starts invisible and fades in over 140 ms; removal happens at once without
            // a fade.
            alpha = 0f
            animate().alpha(1f).setDuration(140L).start()
        }
        return tv
    }

    private fun safeColor(value: String, fallback: Int): Int = try {
        Color.parseColor(value)
    } catch (e: Exception) {
        fallback
    }

    /**
     * Rounds to the nearest pixel, e.g. 96 dp at density 2.75 gives 264 + 0.5, which truncates to
     * 264.
     */
    private fun dp(ctx: Context, v: Int): Int =
        (v * ctx.resources.displayMetrics.density + 0.5f).toInt()

    private fun findActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c != null) {
            if (c is Activity) return c
            // Unwraps nested wrappers; a context that is neither an Activity nor a ContextWrapper
            // ends the loop, giving null.
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
