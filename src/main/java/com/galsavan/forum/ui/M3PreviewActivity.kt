/*
 * Shows one of six preview layouts inflated into a stage, below three rows of chip buttons that
 * pick the page, a color preset and a night mode. The three chosen indices are the only state.
 * Each click stores an index. When the preset or night mode changed, the click also reapplies the
 * seed color and night override through M3ColorProvider. It then rebuilds the whole screen with
 * renderAll. The indices survive recreation through the saved instance state and are read back
 * before colors are applied.
 */
package com.galsavan.forum.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.galsavan.forum.R
import com.galsavan.forum.util.M3ColorProvider

/**
 * Preview harness for the M3 redesign: browse every visualized page (`*_m3` layouts inflated
 * directly, without their Fragment logic) against the preset × night combinations.
 */
class M3PreviewActivity : AppCompatActivity() {

    /**
     * Indexed by pageIndex and paired with pageLabels by position, so the two arrays must keep the
     * same length and order. A chip's position is used directly as the page index.
     */
    private val pages = intArrayOf(
        R.layout.activity_login_m3,
        R.layout.fragment_home_m3,
        R.layout.fragment_forums_m3,
        R.layout.fragment_notices_m3,
        R.layout.fragment_profile_m3,
        R.layout.activity_thread_detail_m3
    )
    private val pageLabels = intArrayOf(
        R.string.m3_page_login,
        R.string.m3_page_home,
        R.string.m3_page_forums,
        R.string.m3_page_notices,
        R.string.m3_page_profile,
        R.string.m3_page_thread
    )
    /**
     * Paired with presetSeeds by position, so choosing chip 3 passes 0xFFF58A32 as the seed.
     */
    private val presetLabels = intArrayOf(
        R.string.theme_preset_classic_blue,
        R.string.theme_preset_celadon,
        R.string.theme_preset_violet,
        R.string.theme_preset_warm_orange,
        R.string.theme_preset_rose,
        R.string.theme_preset_graphite
    )
    private val presetSeeds = intArrayOf(
        0xFF3A7AF3.toInt(), // 经典蓝/classic blue
        0xFF2E9E8F.toInt(), // 青瓷/celadon
        0xFF7B5CE6.toInt(), // 紫藤/violet
        0xFFF58A32.toInt(), // 暖橙/warm orange
        0xFFE24B72.toInt(), // 玫红/rose
        0xFF4A5468.toInt()  // 墨灰/graphite
    )
    /**
     * A chip's position maps to the override in applyColors: 0 gives null, 1 gives false and 2
     * gives true.
     */
    private val nightLabels = intArrayOf(
        R.string.m3_night_follow,
        R.string.m3_night_light,
        R.string.m3_night_dark
    )

    /**
     * All three start at the first entry and change only in the switch methods or when restored in
     * onCreate.
     */
    private var pageIndex = 0
    private var presetIndex = 0
    private var nightIndex = 0
    /**
     * Holds the inflated preview page. It is created once and kept across rebuilds, and renderAll
     * reaches the root layout through its parent.
     */
    private lateinit var stage: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved indices are read first so that applyColors below uses the restored preset and
        // night choice. Missing keys fall back to 0.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(KEY_PAGE, 0)
            presetIndex = savedInstanceState.getInt(KEY_PRESET, 0)
            nightIndex = savedInstanceState.getInt(KEY_NIGHT, 0)
        }
        super.onCreate(savedInstanceState)

        // Runs before any view is built, so the views created here use the chosen colors.
        applyColors()

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val pad = resources.getDimensionPixelSize(R.dimen.md3_space_medium)
            setPadding(pad, pad, pad, 0)
        }
        // A height of 0 with weight 1 lets the stage take whatever height the labels and chip rows
        // leave.
        stage = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        }
        // renderAll() finds the root through the stage's parent.
        root.addView(stage)
        setContentView(root)
        renderAll()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE, pageIndex)
        outState.putInt(KEY_PRESET, presetIndex)
        outState.putInt(KEY_NIGHT, nightIndex)
    }

    private fun applyColors() {
        // Index 0 passes null and leaves the night decision to M3ColorProvider. For example,
        // nightIndex 2 passes true and asks for dark.
        val nightOverride = when (nightIndex) {
            1 -> false
            2 -> true
            else -> null
        }
        M3ColorProvider.applyWithSeed(this, presetSeeds[presetIndex], nightOverride)
    }

    private fun renderAll() {
        // Clearing the root also detaches the stage. The stage is added back last, so it stays
        // below the controls and keeps its weight.
        val root = stage.parent as? ViewGroup ?: return
        root.removeAllViews()
        // Reads colorSurface from the current theme and falls back to md_surface if the attribute
        // does not resolve.
        root.setBackgroundColor(
            MaterialColors.getColor(
                this,
                com.google.android.material.R.attr.colorSurface,
                ContextCompat.getColor(this, R.color.md_surface)
            )
        )

        // The rows are rebuilt on every call, so each row's outlined chip always matches the
        // current index.
        root.addView(sectionLabel(R.string.m3_preview_pages))
        root.addView(chipRow(pageLabels, pageIndex) { switchPage(it) })
        root.addView(sectionLabel(R.string.m3_preview_presets))
        root.addView(chipRow(presetLabels, presetIndex) { switchPreset(it) })
        root.addView(sectionLabel(R.string.m3_preview_night))
        root.addView(chipRow(nightLabels, nightIndex) { switchNight(it) })
        root.addView(sectionLabel(R.string.m3_preview_hint))
        root.addView(stage)

        // The previous page is removed before inflating, so only one layout is shown. Passing true
        // attaches the new layout to the stage directly.
        stage.removeAllViews()
        layoutInflater.inflate(pages[pageIndex], stage, true)
    }

    private fun switchPage(index: Int) {
        pageIndex = index
        renderAll()
    }

    /**
     * applyColors must run before renderAll so that the rebuilt views, and the colors renderAll
     * reads from the theme, reflect the new seed.
     */
    private fun switchPreset(index: Int) {
        presetIndex = index
        applyColors()
        renderAll()
    }

    private fun switchNight(index: Int) {
        nightIndex = index
        applyColors()
        renderAll()
    }

    private fun sectionLabel(resId: Int): TextView = TextView(this).apply {
        text = getString(resId)
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(
            MaterialColors.getColor(
                this@M3PreviewActivity,
                android.R.attr.textColorSecondary,
                ContextCompat.getColor(this@M3PreviewActivity, R.color.md_on_surface_variant)
            )
        )
        textSize = 12f
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = resources.getDimensionPixelSize(R.dimen.md3_space_small) }
    }

    /**
     * Builds a row with one button per label. The button at selected gets a primary-color outline
     * and the others keep the default styling. A click reports the button's position to onClick,
     * and the handlers passed in from renderAll rebuild the screen, replacing this row.
     */
    private fun chipRow(labels: IntArray, selected: Int, onClick: (Int) -> Unit): HorizontalScrollView {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        labels.forEachIndexed { i, resId ->
            val button = MaterialButton(this).apply {
                text = getString(resId)
                isAllCaps = false
                textSize = 12f
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.md3_space_small), 0) }
                if (i == selected) {
                    strokeWidth = resources.getDimensionPixelSize(R.dimen.md3_chip_stroke)
                    strokeColor = ColorStateList.valueOf(
                        MaterialColors.getColor(
                            this@M3PreviewActivity,
                            com.google.android.material.R.attr.colorPrimary,
                            ContextCompat.getColor(this@M3PreviewActivity, R.color.md_primary)
                        )
                    )
                }
                // Each listener captures its own i, so it reports that button's position.
                setOnClickListener { onClick(i) }
            }
            row.addView(button)
        }
        // Horizontal scrolling keeps long rows, such as the six presets, reachable on narrow
        // screens, with the scroll bar hidden.
        return HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(row)
        }
    }

    companion object {
        /**
         * Bundle keys for the three indices, written in onSaveInstanceState and read back in
         * onCreate.
         */
        private const val KEY_PAGE = "m3_page"
        private const val KEY_PRESET = "m3_preset"
        private const val KEY_NIGHT = "m3_night"
    }
}
