/*
 * Gives each screen a context with the app's font scale and seed-derived main colors before the
 * activity attaches, then reapplies page theming whenever content is set and on every resume. The
 * theme version from ThemePrefs is stored at the first resume; if a later resume finds a different
 * version, the activity is recreated so attachBaseContext builds the new colors. A loading overlay
 * is created lazily and blocks touches. The launch helper sends ApiException codes and other
 * failures to the Snackbar error methods.
 */
package com.galsavan.forum.ui.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiException
import com.galsavan.forum.ui.auth.EmailBindActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.M3ColorProvider
import com.galsavan.forum.util.M3SeedResolver
import com.galsavan.forum.util.SettingsPrefs
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.ThemePrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** 活动基类：供各页面继承。
 *
 *  1. 在 [attachBaseContext] 中应用字体缩放与 M3 主配色；
 *  2. 内容视图变化及回前台时应用页面主题，换色版本变化时重建页面；
 *  3. 统一的错误提示（邮箱验证错误带去绑定入口）与全屏 loading 蒙层。 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on the first showLoading call and reused afterwards; hideLoading only hides it, so it
     * stays attached to the content view.
     */
    private var loadingOverlay: FrameLayout? = null

    /** 首次 onResume（或上次重建判断）时记录的换色版本，未记录前为 -1 */
    private var themeVersionAtCreate: Long = -1L

    override fun attachBaseContext(newBase: Context) {
        // 字体缩放（应用内配置）
        val config = Configuration(newBase.resources.configuration).apply {
            fontScale = SettingsPrefs.fontScale(newBase)
        }
        // A copy of the incoming configuration is used, so only fontScale differs from the base
        // context.
        var context = newBase.createConfigurationContext(config)
        // M3：按种子色包装主配色，失败时沿用静态配色
        try {
            // Night mode is read from the scaled context to choose the dark or light variant of
            // the seeded colors.
            val dark = (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val seed = M3SeedResolver.seed(context)
            context = M3ColorProvider.wrapMainColors(context, seed, dark)
        } catch (t: Throwable) {
            // Any failure, including in seed resolution, leaves the font-scaled context in place,
            // so the activity still attaches.
            Log.w("Galsavan", "wrapMainColors failed, fallback to static colors", t)
        }
        super.attachBaseContext(context)
    }

    /** 内容视图变化后应用页面主题。 */
    override fun onContentChanged() {
        super.onContentChanged()
        // Runs after every setContentView, so views that subclasses inflate get the page theme.
        ThemeManager.applyPage(this)
    }

    override fun onResume() {
        super.onResume()
        // 回前台时重新应用页面主题
        ThemeManager.applyPage(this)
        // 首次记录换色版本；之后版本变化则重建页面
        val version = ThemePrefs.version(this)
        if (themeVersionAtCreate < 0L) {
            themeVersionAtCreate = version
        } else if (version != themeVersionAtCreate) {
            themeVersionAtCreate = version
            recreate()
        }
    }

    /** 显示全屏 loading 蒙层（拦截操作）。 */
    fun showLoading() {
        if (loadingOverlay == null) {
            val parent = findViewById<ViewGroup>(android.R.id.content)!!
            loadingOverlay = FrameLayout(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
                // An alpha of 90 out of 255 dims the screen with translucent black.
                setBackgroundColor(Color.argb(90, 0, 0, 0))
                // Being clickable and focusable lets the overlay take touches, so views beneath
                // cannot be tapped.
                isClickable = true
                isFocusable = true
                addView(
                    ProgressBar(this@BaseActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER,
                        )
                        isIndeterminate = true
                    },
                )
                parent.addView(this)
            }
        }
        loadingOverlay?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingOverlay?.visibility = View.GONE
    }

    /** 友好错误提示，消息最多显示 10 行。 */
    protected fun showError(message: String) {
        val root = findViewById<View>(android.R.id.content)!!
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).apply {
            (view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text))?.maxLines = 10
            show()
        }
    }

    /** 统一错误展示（带 code）：映射友好文案 + 邮箱验证错误加「去绑定」入口。
     *
     *  仅当状态码为 2005 且后端文案以邮箱验证错误前缀开头时才显示入口。 */
    fun showError(code: Int, serverMessage: String) {
        val root = findViewById<View>(android.R.id.content)!!
        val text = ErrorMessages.text(this, code, serverMessage)
        val sb = Snackbar.make(root, text, Snackbar.LENGTH_LONG)
        (sb.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text))?.maxLines = 10
        // The raw server text is checked, not the mapped text. A 2005 error whose message lacks
        // the prefix shows no action.
        if (code == 2005 && serverMessage.startsWith(getString(R.string.email_verify_error_prefix))) {
            sb.setAction(R.string.email_verify_go) {
                startActivity(Intent(this, EmailBindActivity::class.java))
            }
        }
        sb.show()
    }

    /**
     * 版本相关错误：1001 且后端无文案时，用本地固定文案
     * [R.string.srv_version_required]；其余一律走统一的 [showError]。
     */
    protected fun showVersionAwareError(code: Int, serverMessage: String) {
        // An empty message with any other code still goes to showError(code, ""), which leaves the
        // wording to ErrorMessages.
        if (code == 1001 && serverMessage.isEmpty()) {
            showError(getString(R.string.srv_version_required))
        } else {
            showError(code, serverMessage)
        }
    }

    /** 协程辅助：统一错误处理。 */
    protected fun launch(block: suspend () -> Unit) {
        // Runs on lifecycleScope, so the block stops when the activity is destroyed.
        lifecycleScope.launch {
            try {
                block()
            } catch (e: ApiException) {
                // A null exception message becomes an empty string before mapping.
                showError(e.code, e.message ?: "")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("Galsavan", "activity coroutine failure", e)
                showError(ErrorMessages.unknown(this@BaseActivity, e))
            }
        }
    }
}
