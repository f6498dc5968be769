/*
 * Colour theme page: a preset palette (or the server's), a custom primary colour from hue,
 * saturation and brightness, the card material and day/night mode, each stored through ThemePrefs,
 * plus a reset. Every change bumps the ThemePrefs version: this page rebuilds itself in the new
 * colours at once and the other pages recreate on their next resume (BaseActivity), so the whole
 * app re-tints.
 */
package com.galsavan.forum.ui.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ActivityThemeBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.ThemePrefs
import com.galsavan.forum.util.toast
import com.google.android.material.button.MaterialButton

class ThemeActivity : BaseActivity() {

    private lateinit var binding: ActivityThemeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        build()
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun build() {
        val c = binding.themeContainer
        c.addView(text(getString(R.string.theme_subtitle), secondary = true))

        // 配色方案
        c.addView(header(R.string.theme_section_preset))
        val palette = ThemePrefs.palette(this)
        val presetLabels = ThemePrefs.PRESETS.map { getString(it.label) } + getString(R.string.theme_preset_custom)
        val presetIds = ThemePrefs.PRESETS.map { it.id } + ThemePrefs.CUSTOM
        c.addView(choices(presetLabels, presetIds.indexOf(palette)) { i ->
            if (presetIds[i] == ThemePrefs.CUSTOM) ThemePrefs.setCustomPrimary(this, ThemePrefs.customPrimary(this))
            else ThemePrefs.setPalette(this, presetIds[i])
            applied()
        })

        // 自定义主色
        c.addView(header(R.string.theme_section_custom))
        c.addView(text(getString(R.string.theme_custom_hint), secondary = true))
        val hsv = FloatArray(3).also { Color.colorToHSV(ThemePrefs.customPrimary(this), it) }
        val swatch = View(this)
        fun paint() = swatch.setBackgroundColor(Color.HSVToColor(hsv))
        paint()
        c.addView(swatch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)).apply { topMargin = dp(8) })
        for ((label, index, max) in listOf(
            Triple(R.string.theme_custom_hue, 0, 360f),
            Triple(R.string.theme_custom_saturation, 1, 1f),
            Triple(R.string.theme_custom_brightness, 2, 1f),
        )) {
            c.addView(text(getString(label), secondary = true))
            c.addView(SeekBar(this).apply {
                this.max = 100
                progress = (hsv[index] / max * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(s: SeekBar, p: Int, fromUser: Boolean) {
                        hsv[index] = p / 100f * max
                        paint()
                    }
                    override fun onStartTrackingTouch(s: SeekBar) {}
                    override fun onStopTrackingTouch(s: SeekBar) {}
                })
            })
        }
        c.addView(button(R.string.theme_custom_apply) {
            ThemePrefs.setCustomPrimary(this, Color.HSVToColor(hsv))
            applied()
        })

        // 卡片质感
        c.addView(header(R.string.theme_section_material))
        c.addView(text(getString(R.string.theme_material_hint), secondary = true))
        c.addView(choices(ThemePrefs.MATERIALS.map { getString(it) }, ThemePrefs.material(this)) { i ->
            ThemePrefs.setMaterial(this, i)
            applied()
        })

        // 深浅色
        c.addView(header(R.string.theme_section_night))
        val nightLabels = listOf(R.string.m3_night_follow, R.string.m3_night_light, R.string.m3_night_dark).map { getString(it) }
        c.addView(choices(nightLabels, ThemePrefs.nightMode(this)) { i ->
            ThemePrefs.setNightMode(this, i)
            ThemePrefs.applyNightMode(this)
            applied()
        })

        // 预览
        c.addView(header(R.string.theme_section_preview))
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        ThemeManager.materialCard(card, this)
        card.addView(text(getString(R.string.theme_preview_title)).apply { setTextColor(ThemeManager.primary(context)); textSize = 16f })
        card.addView(text(getString(R.string.theme_preview_body), secondary = true))
        card.addView(button(R.string.theme_preview_button) {})
        c.addView(card)

        c.addView(button(R.string.theme_reset) {
            ThemePrefs.reset(this)
            ThemePrefs.applyNightMode(this)
            applied()
        })
    }

    /** Rebuilds this page in the new colours; the other pages recreate on their next resume. */
    private fun applied() {
        binding.themeContainer.removeAllViews()
        build()
        ThemeManager.applyPage(this)
        toast(R.string.theme_applied)
    }

    private fun header(res: Int) = text(getString(res)).apply {
        textSize = 16f
        setPadding(0, dp(20), 0, dp(4))
    }

    private fun text(s: String, secondary: Boolean = false) = TextView(this).apply {
        text = s
        setTextColor(ContextCompat.getColor(context, if (secondary) R.color.text_secondary else R.color.text_primary))
    }

    private fun button(res: Int, onClick: () -> Unit) = MaterialButton(this).apply {
        setText(res)
        backgroundTintList = ColorStateList.valueOf(ThemeManager.primary(context))
        setOnClickListener { onClick() }
    }

    /** Radio choices; [onPick] runs only when the user picks another one than [checked]. */
    private fun choices(labels: List<String>, checked: Int, onPick: (Int) -> Unit) = RadioGroup(this).apply {
        orientation = RadioGroup.VERTICAL
        labels.forEachIndexed { i, label ->
            addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = label
                isChecked = i == checked
                setOnClickListener { if (i != checked) onPick(i) }
            })
        }
    }
}
