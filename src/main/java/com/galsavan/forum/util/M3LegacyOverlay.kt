/*
 * Applies one of six prebuilt light/dark theme-overlay styles to an Activity's theme, chosen by a
 * preset id that matches M3SeedResolver's preset list. It is the route that needs no API-level
 * check and no colour computation.
 */
package com.galsavan.forum.util

import android.app.Activity
import com.galsavan.forum.R

/**
 * 基于官方 theme-overlay 的动态色彩机制。
 *
 *
 * 按预设 id（与 [M3SeedResolver] 的预设种子对齐）`applyStyle` 对应的
 * `ThemeOverlay.Galsavan.M3.Seed.<Name>.{Light|Dark}` 样式到 Activity 主题上。
 *
 *
 * 与 [com.google.android.material.color.ColorResourcesOverride] 写颜色资源 id 的路线是两套
 * 独立机制。
 */
object M3LegacyOverlay {

    /**
     * Holds the light and dark style ids for one preset.
     */
    private data class Overlay(val light: Int, val dark: Int)

    /** 预设 id → 明/暗 overlay 样式，id 与 M3SeedResolver.PRESET_SEEDS 对齐。 */
    private val OVERLAYS = mapOf(
        "classic_blue" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_ClassicBlue_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_ClassicBlue_Dark
        ),
        "celadon" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_Celadon_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_Celadon_Dark
        ),
        "violet" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_Violet_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_Violet_Dark
        ),
        "warm_orange" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_WarmOrange_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_WarmOrange_Dark
        ),
        "rose" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_Rose_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_Rose_Dark
        ),
        "graphite" to Overlay(
            R.style.ThemeOverlay_Galsavan_M3_Seed_Graphite_Light,
            R.style.ThemeOverlay_Galsavan_M3_Seed_Graphite_Dark
        )
    )

    /**
     * 把 [presetId] 对应的 theme-overlay 套到 [activity] 的主题上。
     *
     * @return 命中预设且应用成功为 true；preset 未识别返回 false。
     */
    fun apply(activity: Activity, presetId: String, dark: Boolean): Boolean {
        /**
         * An unknown id returns false before the theme is touched, leaving the theme unchanged.
         */
        val overlay = OVERLAYS[presetId] ?: return false
        val style = if (dark) overlay.dark else overlay.light
        /**
         * With force set to true, the overlay's values replace attributes the theme already
         * defines. Calling apply again stacks another overlay on the same theme.
         */
        activity.theme.applyStyle(style, /* force = */ true)
        return true
    }
}
