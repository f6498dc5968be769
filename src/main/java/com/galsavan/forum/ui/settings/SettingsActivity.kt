/*
 * Builds the whole settings screen in code by appending views, in call order, to one container: a
 * header, then five titled groups, each a rounded card of rows, then a bottom spacer. buildPage
 * drives everything through a fixed rhythm of section, startCard, row builders and endCard; the
 * shared fields card and iconTint carry the open card and the group colour from one call to the
 * next, so rows must be added only between startCard and endCard. Every row goes through newRow,
 * which adds dividers and the tinted icon. Switches write to SettingsPrefs, picks that change
 * appearance save and then recreate the activity, and most actions open SettingsDetailActivity
 * with a type string.
 */
package com.galsavan.forum.ui.settings

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import coil.Coil

import com.google.android.material.button.MaterialButton
import com.galsavan.forum.R
import com.galsavan.forum.data.LoginData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivitySettingsBinding
import com.galsavan.forum.databinding.ItemSettingRowBinding
import com.galsavan.forum.databinding.ItemSettingSectionBinding
import com.galsavan.forum.databinding.ViewSettingsHeaderBinding
import com.galsavan.forum.ui.M3PreviewActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.SettingsPrefs
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.ThemePrefs
import com.galsavan.forum.util.toast

import kotlin.math.abs

/**
 * 设置中心：Material3 分组设置页。
 * 分组：账户与安全 / 隐私与消息 / 通用 / 关于 / 更多选项。
 * 设置项以「右箭头行 / 开关行 / 操作按钮」组件化呈现；注销、检查更新等
 * 行为通过类型标识复用 [SettingsDetailActivity]。
 */
class SettingsActivity : BaseActivity() {

    /**
     * Set in onCreate before buildPage runs; every builder below reads settingsContainer or
     * layoutInflater through it.
     */
    private lateinit var binding: ActivitySettingsBinding

    /** 当前分组的圆角卡片容器（同组共用）。 */
    private var card: LinearLayout? = null

    /** 当前分组圆角图标底色（按分组区分）。 */
    private var iconTint: Int = Color.rgb(58, 122, 243)

    /**
     * Inflates and attaches the layout first so the toolbar exists for tinting, then builds the
     * page last because every builder needs the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Runs on every creation, including after recreate(), so the rebuilt page reads the latest
        // stored font scale, TTS choices and night mode.
        buildPage()
    }

    /** dp → px */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    /** 分组标题与卡片相较屏幕左右各内缩的距离。 */
    private fun sideInset(): Int = resources.getDimensionPixelSize(R.dimen.space_medium)

    /**
     * 生成整页设置项：头部区 + 5 个分组（每组一张圆角卡片）。
     * 切换账号、退出登录归入「更多选项」组。
     */
    private fun buildPage() {
        // Views are appended one after another, so the order of calls in this method is exactly
        // the order on screen.
        val container = binding.settingsContainer

        // 头部区：版本信息，主题色底 + 底部圆角
        val header = ViewSettingsHeaderBinding.inflate(layoutInflater, container, false)
        // The version name and number are fixed values passed into the settings_about_version
        // format string.
        header.tvHeaderVersion.text = getString(
            R.string.settings_about_version, "2.8.0", 115
        )
        val r = resources.getDimension(R.dimen.card_radius)
        header.root.background = GradientDrawable().apply {
            setColor(ThemeManager.primary(this@SettingsActivity))
            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the four zeros keep the top square and only the bottom corners get card_radius.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
        }
        // The header goes straight into the container, outside any card, so no card needs to be
        // open yet.
        container.addView(header.root)

        // 板块1：账户与安全
        section(R.string.settings_section_account_group)
        // The card must be opened after section so rows pick up this group's tint; biometricRow is
        // the first child, so it gets no divider above it.
        startCard()
        biometricRow()
        actionRow(R.drawable.ic_set_account, R.string.settings_account_info, R.string.settings_hint_account) {
            startDetail("account_info")
        }
        actionRow(R.drawable.ic_set_password, R.string.settings_change_password) {
            startDetail("password")
        }
        actionRow(R.drawable.ic_set_mail, R.string.settings_change_email) {
            startDetail("email")
        }
        actionRow(R.drawable.ic_set_account, R.string.settings_rebind_phone, R.string.settings_rebind_phone_desc) {
            startDetail("phone_rebind")
        }
        actionRow(R.drawable.ic_set_account, R.string.settings_close_account, R.string.settings_hint_close_account) {
            startDetail("account_close")
        }
        endCard()

        // 板块2：隐私与消息
        section(R.string.settings_section_privacy_group)
        startCard()
        // Each key is read and written through SettingsPrefs; the last argument is only the value
        // shown when nothing is stored yet.
        switchRow(R.drawable.ic_set_privacy, R.string.settings_privacy_opt_online, "hide_online", false)
        switchRow(R.drawable.ic_set_privacy, R.string.settings_privacy_opt_signature, "show_signature", true)
        switchRow(R.drawable.ic_set_privacy, R.string.settings_privacy_opt_search, "allow_search", true)
        switchRow(R.drawable.ic_set_bell, R.string.settings_message_opt_reply, "notify_reply", true)
        switchRow(R.drawable.ic_set_bell, R.string.settings_message_opt_like, "notify_like", true)
        switchRow(R.drawable.ic_set_bell, R.string.settings_message_opt_system, "notify_system", true)
        switchRow(R.drawable.ic_set_bell, R.string.settings_message_opt_pm, "notify_pm", true)
        switchRow(R.drawable.ic_set_bell, R.string.settings_message_opt_favorite, "notify_favorite", true)
        endCard()

        // 板块3：通用
        section(R.string.settings_section_general_group)
        startCard()
        // fontRow adds its row and then a strip of size choices into the same card, so the next
        // row's divider falls below that strip.
        fontRow()
        // 朗读设置（TTS）
        switchRow(R.drawable.ic_set_display, R.string.settings_tts_dialogue, "tts_dialogue", true)
        ttsVoiceRow()
        ttsSpeedRow()
        switchRow(R.drawable.ic_set_display, R.string.settings_general_opt_image, "wifi_only_image", false)
        switchRow(R.drawable.ic_set_display, R.string.settings_general_opt_autoplay, "autoplay", true)
        actionRow(R.drawable.ic_set_cache, R.string.settings_general_clear_cache, R.string.settings_clear_cache_desc) {
            clearCache()
        }
        actionRow(R.drawable.ic_set_faq, R.string.settings_support_faq, R.string.settings_hint_faq) {
            startDetail("faq")
        }
        actionRow(R.drawable.ic_set_feedback, R.string.settings_support_feedback) {
            startDetail("feedback")
        }
        actionRow(R.drawable.ic_set_diag, R.string.settings_support_diag, R.string.settings_hint_diag) {
            startDetail("diagnosis")
        }
        endCard()

        // 板块4：关于
        section(R.string.settings_section_about_group)
        startCard()
        actionRow(R.drawable.ic_set_about, R.string.settings_about_us, R.string.settings_hint_about) {
            startDetail("about")
        }
        // 夜间模式（跟随系统 / 浅色 / 深色 循环切换）+ M3 预览入口，位于「服务条款」上方。
        // 描述标签跟随 ThemePrefs.nightMode 当前值。
        val nightLabels = intArrayOf(R.string.m3_night_follow, R.string.m3_night_light, R.string.m3_night_dark)
        // The summary is picked by indexing the three labels with the stored night mode, so the
        // stored value must lie in 0..2.
        actionRow(R.drawable.ic_set_theme, R.string.m3_preview_night, nightLabels[ThemePrefs.nightMode(this)]) {
            // Cycles 0→1→2→0 via (n + 1) % 3, applies the mode at once, then recreates so the row
            // label is rebuilt from the new value.
            ThemePrefs.setNightMode(this, (ThemePrefs.nightMode(this) + 1) % 3)
            ThemePrefs.applyNightMode(this)
            recreate()
        }
        actionRow(R.drawable.ic_set_theme, R.string.m3_preview_entry, R.string.m3_preview_entry_desc) {
            startActivity(Intent(this, M3PreviewActivity::class.java))
        }
        actionRow(R.drawable.ic_set_terms, R.string.settings_about_terms, R.string.settings_terms_row_desc) {
            TermsActivity.open(this)
        }
        // 政策类页面：由 PolicyActivity 按类型展示
        actionRow(R.drawable.ic_set_privacy, R.string.settings_about_privacy, R.string.settings_about_privacy_desc) {
            PolicyActivity.open(this, "privacy")
        }
        actionRow(R.drawable.ic_set_agreement, R.string.settings_about_agreement, R.string.settings_about_agreement_desc) {
            PolicyActivity.open(this, "agreement")
        }
        actionRow(R.drawable.ic_set_collect, R.string.settings_about_collect, R.string.settings_about_collect_desc) {
            PolicyActivity.open(this, "collect")
        }
        actionRow(R.drawable.ic_set_share, R.string.settings_about_share, R.string.settings_about_share_desc) {
            PolicyActivity.open(this, "share")
        }
        // The button is added into the About card while it is still open; after endCard it would
        // be dropped, since it adds with card?.
        checkUpdateButton()
        endCard()

        // 板块5：更多选项。
        section(R.string.settings_section_more)
        startCard()
        actionRow(R.drawable.ic_set_switch, R.string.settings_switch_account) {
            startDetail("switch_account")
        }
        actionRow(R.drawable.ic_set_logout, R.string.logout) {
            startDetail("logout")
        }
        // Clearing card here means a row built after this point fails in newRow instead of landing
        // in the wrong group.
        endCard()

        // 底部留白
        val pad = View(this)
        // A plain 24dp spacer at the end of the container so the last card does not sit flush
        // against the bottom edge.
        pad.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dp(24)
        )
        container.addView(pad)
    }

    /** 板块标题，同时按分组设定随后各行的图标底色。 */
    private fun section(titleRes: Int) {
        // 每组独占图标底色：账户蓝/隐私青绿/通用紫/关于橙/更多粉。
        iconTint = when (titleRes) {
            // The tint is chosen by the title resource id; any title not listed falls back to the
            // theme's primary colour.
            R.string.settings_section_account_group -> Color.rgb(58, 122, 243)
            R.string.settings_section_privacy_group -> Color.rgb(46, 158, 143)
            R.string.settings_section_general_group -> Color.rgb(123, 92, 230)
            R.string.settings_section_about_group -> Color.rgb(245, 138, 50)
            R.string.settings_section_more -> Color.rgb(226, 75, 114)
            R.string.center_section -> Color.rgb(74, 84, 104)
            else -> ThemeManager.primary(this)
        }
        // Inflated with the container as parent but not attached, so layout params of the
        // container's type exist for the margin cast below.
        val v = ItemSettingSectionBinding.inflate(layoutInflater, binding.settingsContainer, false)
        v.tvSection.setText(titleRes)
        // 标题相较屏幕左右各内缩一段，上下保留最小间距。
        (v.root.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
            val topMin = lp.topMargin.coerceAtLeast(dp(20))
            // coerceAtLeast keeps any larger margin from the XML: a 8dp top margin becomes 20dp,
            // while a 24dp one stays 24dp.
            val bottomMin = lp.bottomMargin.coerceAtLeast(dp(10))
            lp.setMargins(sideInset(), topMin, sideInset(), bottomMin)
        }
        binding.settingsContainer.addView(v.root)
    }

    /** 开始一个圆角分组卡片，左右边距为 space_medium。 */
    private fun startCard() {
        // Each card is a vertical LinearLayout that stretches across the container minus the side
        // inset on both sides and wraps its rows' height.
        val view = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            elevation = 0f
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(sideInset(), 0, sideInset(), 0)
            }
        }
        ThemeManager.materialCard(view, this)
        binding.settingsContainer.addView(view)
        // Recorded as the open card; newRow, fontRow, segmentRow and checkUpdateButton all add
        // into whatever this holds.
        card = view
    }

    private fun endCard() { card = null }

    /**
     * 新建一行基础骨架：左侧分组色圆角图标 + 标题(+可选描述)，加入当前卡片。
     * 同组首行无顶部分割线；后续行在自身上方插入水平分割线。
     */
    private fun newRow(icon: Int, label: Int, summary: Int? = null): ItemSettingRowBinding {
        // Calling a row builder without an open card throws IllegalStateException.
        val host = card ?: error("settings card not started")
        // Any existing child counts, including selector strips and buttons, so every row except
        // the first in a card gets a divider above it.
        if (host.childCount > 0) {
            // 行间水平分隔线
            host.addView(View(this).apply {
                // Full-width 1dp line whose start margin of 60dp lines it up with the text rather
                // than the icon.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(1)
                ).apply { marginStart = dp(60) } // 与文字对齐,避开左侧图标
                setBackgroundColor(ContextCompat.getColor(this@SettingsActivity, R.color.divider))
            })
        }
        val row = ItemSettingRowBinding.inflate(layoutInflater, host, false)
        // 白色单色图标 + 分组色圆角渐变底
        row.ivIcon.setImageResource(icon)
        row.ivIcon.setColorFilter(Color.WHITE)
        val radius = dp(12).toFloat()
        // The tint is captured now, so a later section call does not change the colours of rows
        // already built.
        val base = iconTint
        row.ivIcon.elevation = dp(1).toFloat()
        // 渐变底：左上为分组基色，右下为与白色混合后的浅色
        row.ivIcon.background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TL_BR
            cornerRadius = radius
            // The second colour averages each channel with white using integer division, so
            // account blue (58,122,243) fades to (156,188,249).
            colors = intArrayOf(
                base,
                Color.rgb(
                    (Color.red(base) + 255) / 2,
                    (Color.green(base) + 255) / 2,
                    (Color.blue(base) + 255) / 2
                )
            )
            // A 1dp white border at alpha 70 of 255 lightly outlines the icon tile.
            setStroke(dp(1), Color.argb(70, 255, 255, 255))
        }
        row.tvLabel.setText(label)
        // When no summary is given, tvSummary keeps whatever visibility the row layout inflates
        // with.
        if (summary != null) {
            row.tvSummary.setText(summary)
            row.tvSummary.visibility = View.VISIBLE
        }
        host.addView(row.root)
        return row
    }

    /** 普通点击行（右侧箭头） */
    private fun actionRow(icon: Int, label: Int, summary: Int? = null, onClick: () -> Unit) {
        val row = newRow(icon, label, summary)
        // The click runs the caller's lambda; the arrow stays visible because action rows never
        // hide ivArrow.
        row.root.setOnClickListener { onClick() }
    }

    /** 开关行，点击整行切换开关 */
    private fun switchRow(icon: Int, label: Int, key: String, default: Boolean) {
        val row = newRow(icon, label)
        row.ivArrow.visibility = View.GONE
        row.rowSwitch.visibility = View.VISIBLE
        // The stored value is applied before the listener is attached, so setting it here does not
        // write back to prefs.
        row.rowSwitch.isChecked = SettingsPrefs.bool(this, key, default)
        row.rowSwitch.setOnCheckedChangeListener { _, checked ->
            SettingsPrefs.setBool(this, key, checked)
        }
        // Tapping anywhere on the row toggles the switch, which fires the listener above and saves
        // the new state.
        row.root.setOnClickListener { row.rowSwitch.toggle() }
    }

    /**
     * 生物识别登录开关：启用前确认设备可用且已登录，验证通过后保存当前会话凭证；
     * 关闭时清除凭证。沿用当前会话 Token，无需二次输入密码。
     */
    private fun biometricRow() {
        val row = newRow(
            R.drawable.ic_settings_lock,
            R.string.biometric_setting_title,
            R.string.biometric_setting_desc
        )
        row.ivArrow.visibility = View.GONE
        row.rowSwitch.visibility = View.VISIBLE
        // Initial state comes from BiometricLogin and is set before the listener exists, so
        // opening the page triggers no enrol or clear.
        row.rowSwitch.isChecked = BiometricLogin.isEnabled(this)
        // 代码内部改动开关状态时为 true，避免回调重入
        var internal = false
        // Turning off clears stored credentials at once; turning on never leaves the switch on by
        // itself, only a successful enrol does.
        row.rowSwitch.setOnCheckedChangeListener { _, checked ->
            if (internal) return@setOnCheckedChangeListener
            if (!checked) {
                BiometricLogin.clear(this)
                toast(R.string.biometric_disabled)
                return@setOnCheckedChangeListener
            }
            // The switch is flipped back off under the internal flag so this listener returns
            // early instead of re-entering and clearing credentials.
            internal = true
            row.rowSwitch.isChecked = false
            internal = false
            if (!BiometricLogin.isAvailable(this)) {
                toast(R.string.biometric_not_available)
                return@setOnCheckedChangeListener
            }
            if (!TokenManager.isLoggedIn()) {
                toast(R.string.biometric_need_login)
                return@setOnCheckedChangeListener
            }
            // If the token or the user is null, the switch simply stays off with no message.
            val t = TokenManager.token ?: return@setOnCheckedChangeListener
            val u = TokenManager.user ?: return@setOnCheckedChangeListener
            // The current session's token and user are wrapped in LoginData with 0L as its second
            // value and handed to enroll, so no password is asked for.
            BiometricLogin.enroll(this, LoginData(t, 0L, u)) { ok, err ->
                if (isFinishing || isDestroyed) return@enroll
                internal = true
                // The result sets the switch under the guard, so neither success nor failure
                // re-runs this listener.
                row.rowSwitch.isChecked = ok
                internal = false
                // On failure a non-zero err is shown as a string resource; zero falls back to the
                // generic auth-failed text.
                toast(if (ok) R.string.biometric_enabled else (if (err != 0) err else R.string.biometric_auth_failed))
            }
        }
        row.root.setOnClickListener { row.rowSwitch.toggle() }
    }

    /**
     * 通用-字体大小：小/标准/大/超大，持久化保存。
     * 实现：保存缩放比例 → 重建 Activity 生效。
     */
    private fun fontRow() {
        val row = newRow(R.drawable.ic_set_font, R.string.settings_general_font_size, R.string.settings_font_desc)
        row.ivArrow.visibility = View.GONE
        // 在本行下方追加一排缩放档选择（不破坏 newRow 分割线逻辑）
        val sel = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(dp(14), 0, dp(14), dp(12)) }
        }
        val labels = intArrayOf(
            R.string.settings_font_small, R.string.settings_font_normal,
            R.string.settings_font_large, R.string.settings_font_xlarge
        )
        // Scales line up by index with labels: small 0.90, standard 1.00, large 1.12, extra large
        // 1.25.
        val scales = floatArrayOf(0.90f, 1.00f, 1.12f, 1.25f)
        // A stored scale matches a level within 0.02; anything else, for example 1.05, highlights
        // the first level, small.
        val current = scales.indexOfFirst { abs(it - SettingsPrefs.fontScale(this)) < 0.02f }.let { if (it < 0) 0 else it }
        repeat(labels.size) { i ->
            val active = i == current
            val tv = TextView(this).apply {
                text = getString(labels[i])
                textSize = 12f
                gravity = Gravity.CENTER
                // Zero width with weight 1 splits the strip evenly, four equal buttons here, with
                // 6dp gaps after the first.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (i > 0) marginStart = dp(6)
                }
                setPadding(0, dp(7), 0, dp(7))
                setBackgroundResource(if (active) R.drawable.bg_sort_active else R.drawable.bg_sort_idle)
                setTextColor(ContextCompat.getColor(this@SettingsActivity, if (active) R.color.white else R.color.text_secondary))
                setOnClickListener {
                    // Saves the chosen scale, then recreates so the whole screen is rebuilt at the
                    // new size.
                    SettingsPrefs.setFontScale(this@SettingsActivity, scales[i])
                    toast(R.string.settings_general_font_done)
                    recreate() // 重建使缩放比例生效
                }
            }
            sel.addView(tv)
        }
        // The strip is a direct child of the card, placed below the row rather than inside it.
        card?.addView(sel)
    }

    /**
     * 通用分段选择行（同 fontRow 样式）。
     * @param labels 各档文字资源；@param currentIndex 当前选中档；@param onPick 选中回调
     */
    private fun segmentRow(
        icon: Int, title: Int, desc: Int,
        labels: IntArray, currentIndex: Int, onPick: (Int) -> Unit
    ) {
        // Same layout as fontRow, but the caller supplies the current index and what to store, so
        // this method never touches prefs itself.
        val row = newRow(icon, title, desc)
        row.ivArrow.visibility = View.GONE
        val sel = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(dp(14), 0, dp(14), dp(12)) }
        }
        // Only the button whose index equals currentIndex is highlighted; an index outside the
        // range leaves all of them idle.
        for (i in labels.indices) {
            val active = i == currentIndex
            val tv = TextView(this).apply {
                text = getString(labels[i])
                textSize = 12f
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (i > 0) marginStart = dp(6)
                }
                setPadding(0, dp(7), 0, dp(7))
                setBackgroundResource(if (active) R.drawable.bg_sort_active else R.drawable.bg_sort_idle)
                setTextColor(ContextCompat.getColor(this@SettingsActivity, if (active) R.color.white else R.color.text_secondary))
                setOnClickListener {
                    // onPick stores the choice before recreate, so the rebuilt row highlights the
                    // new level.
                    onPick(i)
                    toast(R.string.settings_tts_saved)
                    recreate()
                }
            }
            sel.addView(tv)
        }
        card?.addView(sel)
    }

    /** 朗读音色：女 / 男 */
    private fun ttsVoiceRow() {
        // The highlighted index is the stored voice value minus one; the lambda turns the tapped
        // index into the value that is stored.
        segmentRow(
            R.drawable.ic_set_display, R.string.settings_tts_voice, R.string.settings_tts_voice_desc,
            intArrayOf(R.string.settings_tts_female, R.string.settings_tts_male),
            SettingsPrefs.ttsVoice(this) - 1
        ) { idx -> SettingsPrefs.setTtsVoice(this, idx + 1) }
    }

    /** 朗读语速：慢 / 标准 / 快 */
    private fun ttsSpeedRow() {
        val speeds = floatArrayOf(0.8f, 1.0f, 1.5f)
        // Matches within 0.05, so a stored 1.02 highlights standard; no match gives -1, which
        // coerceAtLeast turns into 0, slow.
        val current = speeds.indexOfFirst { abs(it - SettingsPrefs.ttsSpeed(this)) < 0.05f }.coerceAtLeast(0)
        segmentRow(
            R.drawable.ic_set_display, R.string.settings_tts_speed, R.string.settings_tts_speed_desc,
            intArrayOf(R.string.settings_tts_slow, R.string.settings_tts_normal, R.string.settings_tts_fast),
            current
        ) { idx -> SettingsPrefs.setTtsSpeed(this, speeds[idx]) }
    }

    /** 检查更新按钮：进入二级页 check_update */
    private fun checkUpdateButton() {
        // A full-width 44dp button with 10dp corners, not a row, so it gets no icon and adds no
        // divider of its own.
        val btn = MaterialButton(this).apply {
            text = getString(R.string.settings_check_update)
            textSize = 14f
            isAllCaps = false
            cornerRadius = dp(10)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(44)
            ).apply { setMargins(dp(14), dp(4), dp(14), dp(12)) }
            setOnClickListener { startDetail("check_update") }
        }
        // Added with card?., so it appears only while a card is open.
        card?.addView(btn)
    }

    /** 跳二级详情页 */
    private fun startDetail(type: String) {
        // Every detail screen is picked by the type string alone; the strings used in buildPage
        // are the full set sent from here.
        SettingsDetailActivity.open(this, type)
    }

    /** 清空图片内存与磁盘缓存（Coil）并 Toast 反馈。 */
    private fun clearCache() {
        // Uses the shared Coil image loader, so images cached anywhere in the app are cleared.
        val loader = Coil.imageLoader(this)
        // Either cache may be absent; the safe calls skip it, and the toast is shown in every
        // case.
        loader.memoryCache?.clear()
        loader.diskCache?.clear()
        toast(R.string.cache_cleared)
    }
}
