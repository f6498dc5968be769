/*
 * The QQ bot binding screen, its view built in code, and its colours. Packed color values kept as
 * Int constants; toInt() is needed because these hex literals exceed Int range and so are typed
 * Long.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.QqBotBindData
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val C_BLUE = 0xFF2F6BFF.toInt()

private const val C_CYAN = 0xFF12B7F5.toInt()

private const val C_INK = 0xFF1B2740.toInt()

private const val C_SUB = 0xFF6B7893.toInt()

private const val C_LINE = 0xFFEEF3FB.toInt()

private const val C_SOFT = 0xFFF5F8FF.toInt()

private const val C_HERO_SOFT = 0xFFF0F7FF.toInt()

/**
 * QQ 小助手绑定页（界面在代码里搭）：qqbot.status 显示是否已绑定；未绑定时取一个绑定码
 * （qqbot.code），用户在 QQ 里把「绑定 + 码」发给小助手，回到本页刷新即可看到已绑定；
 * 已绑定时可解除绑定（qqbot.unbind）。
 */
class QqBotBindActivity : BaseActivity() {
    internal val repository = ForumRepository()

    private lateinit var tvStatus: TextView
    private lateinit var codeBox: LinearLayout
    private lateinit var tvCode: TextView
    private lateinit var tvExpire: TextView
    private lateinit var btnCode: MaterialButton
    private lateinit var btnUnbind: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildView())
        loadStatus()
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    private fun card(color: Int, stroke: Boolean) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = dp(14).toFloat()
        if (stroke) setStroke(dp(1), C_LINE)
    }

    private fun text(size: Float, color: Int, bold: Boolean = false) = TextView(this).apply {
        textSize = size
        setTextColor(color)
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    private fun button(label: Int, color: Int, onClick: () -> Unit) =
        MaterialButton(this).apply {
            text = getString(label)
            isAllCaps = false
            setTextColor(Color.WHITE)
            backgroundTintList = ColorStateList.valueOf(color)
            cornerRadius = dp(10)
            setOnClickListener { onClick() }
        }

    private fun buildView(): View {
        val page = ProfilePage(this, R.string.qqbot_title, Color.WHITE).padBody(16, 4)
        val body = page.body
        fun block() = page.block(12)
        // 顶部说明
        body.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = card(C_HERO_SOFT, false)
            setPadding(dp(16), dp(16), dp(16), dp(16))
            addView(text(18f, C_INK, bold = true).apply { setText(R.string.qqbot_hero_title) })
            addView(text(13f, C_SUB).apply {
                setText(R.string.qqbot_hero_sub)
                setPadding(0, dp(6), 0, 0)
            })
        }, block())
        // 绑定状态
        tvStatus = text(15f, C_INK).apply {
            background = card(Color.WHITE, true)
            setPadding(dp(16), dp(14), dp(16), dp(14))
            setText(R.string.loading)
        }
        body.addView(tvStatus, block())
        // 绑定码
        tvCode = text(30f, C_BLUE, bold = true).apply {
            gravity = Gravity.CENTER
            letterSpacing = 0.2f
        }
        tvExpire = text(12f, C_SUB).apply { gravity = Gravity.CENTER }
        codeBox = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = card(C_SOFT, true)
            setPadding(dp(16), dp(14), dp(16), dp(14))
            visibility = View.GONE
            addView(text(13f, C_SUB).apply { setText(R.string.qqbot_code_label) })
            addView(tvCode)
            addView(tvExpire)
        }
        body.addView(codeBox, block())
        btnCode = button(R.string.qqbot_get_code, C_BLUE) { requestCode() }
        body.addView(btnCode, block())
        body.addView(button(R.string.qqbot_refresh, C_CYAN) { loadStatus() }, block())
        btnUnbind = button(R.string.qqbot_unbind, C_SUB) { confirmUnbind() }
        body.addView(btnUnbind, block())
        return page.scrolling()
    }

    private fun loadStatus() = launch {
        when (val r = repository.safe { requestQqBotStatus() }) {
            is ApiResult.Success -> render(r.data)
            is ApiResult.Error -> {
                tvStatus.text = ErrorMessages.text(this, r.code, r.message)
                showError(r.code, r.message)
            }
        }
    }

    private fun render(d: QqBotBindData) {
        val installed = d.installed == 1
        val bound = installed && d.bound == 1
        tvStatus.text = when {
            !installed -> getString(R.string.qqbot_not_installed)
            bound -> getString(R.string.qqbot_bound, d.qqNick.ifEmpty { d.openidMask }, d.bindTime)
            else -> getString(R.string.qqbot_unbound)
        }
        btnCode.visibility = if (installed && !bound) View.VISIBLE else View.GONE
        btnUnbind.visibility = if (bound) View.VISIBLE else View.GONE
        if (installed && !bound && d.code.isNotEmpty()) showCode(d.code, d.expire) else codeBox.visibility = View.GONE
    }

    private fun showCode(code: String, expire: Long) {
        codeBox.visibility = View.VISIBLE
        tvCode.text = code
        val time = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(expire * 1000))
        tvExpire.text = getString(R.string.qqbot_code_expire, time, code)
    }

    private fun requestCode() = launch {
        showLoading()
        val r = repository.safe { requestQqBotCode() }
        hideLoading()
        when (r) {
            is ApiResult.Success -> showCode(r.data.code, r.data.expire)
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    private fun confirmUnbind() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.qqbot_unbind_confirm)
            .setPositiveButton(R.string.qqbot_unbind) { _, _ -> unbind() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun unbind() = launch {
        showLoading()
        val r = repository.safe { requestQqBotUnbind() }
        hideLoading()
        when (r) {
            is ApiResult.Success -> {
                toast(this, R.string.qqbot_unbind_done)
                loadStatus()
            }
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, QqBotBindActivity::class.java))
        }
    }
}
