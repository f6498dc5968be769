/*
 * Chooses how a Material 3 colour scheme built from one seed colour reaches the UI. It has three
 * routes: per-Activity theme overlays, per-resource colour overrides on API 30 and above, and
 * wallpaper-derived DynamicColors on API 31 and above. install records the wallpaper flag once.
 * When that flag is on and supported, install hands every Activity to DynamicColors, and the
 * seed-based methods then check the same flag and step aside. The seed and the light/dark state
 * come from M3SeedResolver, the colour tables from M3ColorScheme, and the overlay styles from
 * M3LegacyOverlay. applyWithSeedPrecise ends at the nearest preset overlay whenever the precise
 * override is missing or refuses.
 */
package com.galsavan.forum.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.color.ColorResourcesOverride
import com.google.android.material.color.DynamicColors
import com.google.android.material.color.DynamicColorsOptions
import com.galsavan.forum.R

/**
 * M3 动态色彩（自定义种子色）的中枢：
 * <ul>
 *   <li>{@link #apply} / {@link #applyWithSeed}：委托 {@link M3LegacyOverlay#apply}，以 theme-overlay
 *       把就近预设的明/暗 M3 色盘套到 Activity 主题上；并按明暗校正状态栏图标亮度。
 *   <li>{@link #applyWithSeedPrecise}：API ≥ 30 时优先用 {@link ColorResourcesOverride} 逐资源覆盖，
 *       不可用时回落到 theme-overlay。
 *   <li>{@link #wrap} / {@link #wrapMainColors}：API ≥ 30 时用 ContextWrapper 内的逐资源覆盖包装 Context，
 *       不可用时返回 base。
 * </ul>
 *
 * <p>当用户打开「启用系统壁纸色」（{@link #wallpaperColors}）且设备 ≥ API31 且
 * {@link DynamicColors#isDynamicColorAvailable()} 时，改由 {@link DynamicColors} 走壁纸导出色，
 * 精确覆盖与包装不再介入。
 */
object M3ColorProvider {

    /**
     * API levels that gate the two mechanisms: resource overrides need 30 and wallpaper
     * DynamicColors needs 31. The wallpaper condition is repeated in full in several methods
     * below.
     */
    private const val SDK_RESOURCES_LOADER = 30
    private const val SDK_DYNAMIC_COLORS = 31

    /** 壁纸取色模式下使用的 Material3 Dynamic overlay（API31+） */
    private val ZT_M3_DYNAMIC_OVERLAY = R.style.ThemeOverlay_Galsavan_M3_Dynamic

    /**
     * 是否启用「系统壁纸取色」（DynamicColors 壁纸导出色，仅 ≥ API31）。
     * 置为 true 时由 DynamicColors 挂色，精确覆盖与包装不介入。
     */
    @Volatile
    private var wallpaperColors: Boolean = false

    // ---- 一次性初始化（Application.onCreate） --------------------------------

    /**
     * 记录壁纸取色开关；开启且设备支持时给所有 Activity 挂上 DynamicColors。
     *
     * @param application 进程级 Application。
     * @param wallpaperColors true 走系统壁纸取色；false 走自定义种子色。
     */
    fun install(application: Application, wallpaperColors: Boolean = false) {
        // The flag is stored before the capability check, so a true value is kept even on devices
        // that cannot honour it. Later methods repeat the SDK and availability check themselves.
        M3ColorProvider.wallpaperColors = wallpaperColors
        if (wallpaperColors && Build.VERSION.SDK_INT >= SDK_DYNAMIC_COLORS &&
            DynamicColors.isDynamicColorAvailable()
        ) {
            val opts = DynamicColorsOptions.Builder()
                .setThemeOverlay(ZT_M3_DYNAMIC_OVERLAY)
                .build()
            // The library applies the overlay to each Activity as it is created, so this must run
            // in Application.onCreate, before any Activity starts.
            DynamicColors.applyToActivitiesIfAvailable(application, opts)
        }
    }

    /** 切换亮暗强制模式；AppCompat 会重建各 Activity 以生效。 */
    fun setNightMode(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    // ---- Activity 级动态色彩应用 ---------------------------------------------

    /** 把状态栏图标色随明暗翻转：暗色主题用浅色图标，亮色主题用深色图标。 */
    private fun syncStatusBarIcons(activity: Activity, dark: Boolean) {
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        // A true value asks for dark icons on a light bar, which is why dark is negated.
        controller.isAppearanceLightStatusBars = !dark
    }

    /**
     * 单一 seed + overlay 路线。
     * 把 seed 色就近量化到 6 套预设之一，驱动相应的 ThemeOverlay.Galsavan.M3.Seed.XXX.{Light|Dark} 样式覆盖。
     *
     * @param darkOverride 明暗手动控制：null=跟随系统模式，true=强制暗调，false=强制亮调
     */
    fun applyWithSeed(activity: Activity, seed: Int, darkOverride: Boolean? = null) {
        // An explicit override always wins; only null falls back to the configuration's night
        // flag.
        val dark = darkOverride ?: M3SeedResolver.isDark(activity)
        syncStatusBarIcons(activity, dark)
        val presetId = M3SeedResolver.nearestPresetId(seed)
        // Because force is set, the overlay replaces attributes already in the theme, but views
        // inflated earlier keep the colours they resolved. nearestPresetId only returns ids that
        // M3LegacyOverlay knows, so the overlay lookup finds a style.
        M3LegacyOverlay.apply(activity, presetId, dark)
    }

    /**
     * 精确贴色入口：API ≥ 30 时用 [ColorResourcesOverride] 把种子推导出的全量 M3 色写入资源；
     * 壁纸取色生效时不做覆盖；覆盖不可用或失败时回落到 [applyWithSeed] 的 overlay 路线。
     */
    fun applyWithSeedPrecise(activity: Activity, seed: Int, darkOverride: Boolean? = null) {
        val dark = darkOverride ?: M3SeedResolver.isDark(activity)
        // Icons are synced before the wallpaper check, so they follow dark even when DynamicColors
        // supplies the colours.
        syncStatusBarIcons(activity, dark)
        if (wallpaperColors && Build.VERSION.SDK_INT >= SDK_DYNAMIC_COLORS &&
            DynamicColors.isDynamicColorAvailable()
        ) return
        if (Build.VERSION.SDK_INT >= SDK_RESOURCES_LOADER) {
            val override = ColorResourcesOverride.getInstance()
            // This builds all 35 md_* colours. If applyIfPossible returns false, control drops
            // through to the preset overlay.
            if (override != null &&
                override.applyIfPossible(activity, M3ColorScheme.resourceMap(seed, dark))
            ) return
        }
        M3LegacyOverlay.apply(activity, M3SeedResolver.nearestPresetId(seed), dark)
    }

    /**
     * 以当前保存的种子色、跟随系统明暗，调用 [applyWithSeed]。
     *
     * @param activity 目标 Activity
     */
    fun apply(activity: Activity) {
        val seed = M3SeedResolver.seed(activity)
        applyWithSeed(activity, seed, null)
    }

    /**
     * 为任意 [Context] 注入基于单一 seed 的主色资源覆盖（[M3ColorScheme.mainResourceMap]）。
     *
     * @param base 要包装的 Context
     * @param seed ARGB 种子色
     * @param dark true=按深色方案导出 token；false=按亮色方案
     * @return 注入了主色覆盖的 Context（壁纸取色生效或覆盖不可用时返回 base 本身）
     */
    fun wrapMainColors(base: Context, seed: Int, dark: Boolean): Context {
        // In wallpaper mode the context is returned untouched, so DynamicColors' colours stay in
        // place.
        if (wallpaperColors && Build.VERSION.SDK_INT >= SDK_DYNAMIC_COLORS &&
            DynamicColors.isDynamicColorAvailable()
        ) return base
        if (Build.VERSION.SDK_INT < SDK_RESOURCES_LOADER) return base
        val override = ColorResourcesOverride.getInstance() ?: return base
        // Only the app's own and zt_m3_* colours are replaced here, not the md_* ones. dark comes
        // from the caller rather than from the configuration.
        return override.wrapContextIfPossible(base, M3ColorScheme.mainResourceMap(seed, dark))
    }

    /**
     * 以当前保存的种子色和系统明暗包装 [base]，注入全量 M3 资源覆盖（[M3ColorScheme.resourceMap]）。
     * API < 30 或覆盖不可用时返回 base 本身。
     */
    fun wrap(base: Context): Context {
        // In wallpaper mode the context is returned untouched, and this method reads seed and dark
        // from base itself rather than from the caller.
        if (wallpaperColors && Build.VERSION.SDK_INT >= SDK_DYNAMIC_COLORS &&
            DynamicColors.isDynamicColorAvailable()
        ) return base
        if (Build.VERSION.SDK_INT < SDK_RESOURCES_LOADER) return base
        val override = ColorResourcesOverride.getInstance() ?: return base
        val seed = M3SeedResolver.seed(base)
        val dark = M3SeedResolver.isDark(base)
        return override.wrapContextIfPossible(base, M3ColorScheme.resourceMap(seed, dark))
    }
}
