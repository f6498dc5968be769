/*
 * Stores the user's theme choices (palette, custom primary colour, surface material, day/night
 * mode) in one private SharedPreferences file and turns them into effective colours and an
 * AppCompat night mode. Every setter and reset also writes a version one higher than the stored
 * one in the same edit, so version() changes whenever any choice does. primary() and accent()
 * resolve the stored palette id against PRESETS or the custom colour, and return null when the
 * server palette or an unknown id is in effect. Numeric reads clamp stored values, so callers
 * always get a valid index.
 */
package com.galsavan.forum.util

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import com.galsavan.forum.R

/** 掌探 ·「主题与外观」偏好（本地存储） */
object ThemePrefs {

    private const val PREF = "galsavan_theme"
    private const val KEY_PALETTE = "palette"      // String: server | preset id | custom
    private const val KEY_CUSTOM  = "custom_primary" // Int, ARGB
    private const val KEY_MATERIAL = "material"    // Int 0..3
    private const val KEY_VERSION = "version"      // Long，每次写入偏好时递增
    private const val KEY_NIGHT = "night_mode"     // Int: 0 跟随系统, 1 浅色, 2 深色

    const val SERVER = "server"
    const val CUSTOM = "custom"

    const val MATERIAL_FLAT = 0
    const val MATERIAL_GRADIENT = 1
    const val MATERIAL_GLASS = 2
    const val MATERIAL_OUTLINE = 3

    /** 硬编码配色方案（label 为字符串资源；主/辅色 ARGB） */
    data class Preset(val id: String, val label: Int, val primary: Int, val accent: Int)

    /**
     * The SERVER entry's transparent colours are never returned, because primary() and accent()
     * map SERVER to null before any lookup; other ids here must match what setPalette stores.
     */
    val PRESETS = listOf(
        Preset(SERVER,            R.string.theme_preset_server,      Color.TRANSPARENT,        Color.TRANSPARENT),
        Preset("classic_blue",   R.string.theme_preset_classic_blue, Color.rgb(58, 122, 243),  Color.rgb(255, 107, 53)),
        Preset("celadon",        R.string.theme_preset_celadon,      Color.rgb(46, 158, 143),  Color.rgb(232, 163, 61)),
        Preset("violet",         R.string.theme_preset_violet,       Color.rgb(123, 92, 230),  Color.rgb(242, 92, 154)),
        Preset("warm_orange",    R.string.theme_preset_warm_orange,  Color.rgb(245, 138, 50),  Color.rgb(227, 77, 77)),
        Preset("rose",           R.string.theme_preset_rose,         Color.rgb(226, 75, 114),  Color.rgb(138, 91, 232)),
        Preset("graphite",       R.string.theme_preset_graphite,     Color.rgb(74, 84, 104),   Color.rgb(43, 179, 163))
    )

    /**
     * The index into this array is the MATERIAL_* value, which is why material values are clamped
     * to 0..size-1, currently 0..3.
     */
    val MATERIALS = intArrayOf(
        R.string.theme_material_flat, R.string.theme_material_gradient,
        R.string.theme_material_glass, R.string.theme_material_outline
    )

    /**
     * Each call fetches the same named preferences; bump only computes stored version + 1 (stored
     * 4 gives 5), and each caller writes that value in the same edit as its change.
     */
    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    /** 下一个配色版本号（当前值 + 1） */
    private fun bump(ctx: Context): Long = prefs(ctx).getLong(KEY_VERSION, 0L) + 1L

    /**
     * Falls back to SERVER both when no palette is stored and when the stored string is null.
     */
    fun palette(context: Context): String = prefs(context).getString(KEY_PALETTE, SERVER) ?: SERVER
    fun setPalette(context: Context, id: String) {
        val v = bump(context); prefs(context).edit().putString(KEY_PALETTE, id).putLong(KEY_VERSION, v).apply()
    }

    /** 自定义主色（默认 #3A7AF3） */
    fun customPrimary(context: Context): Int =
        prefs(context).getInt(KEY_CUSTOM, Color.parseColor("#3A7AF3"))
    fun setCustomPrimary(context: Context, color: Int) {
        val v = bump(context)
        // Picking a custom colour also switches the palette to CUSTOM, so primary() returns it on
        // the next read.
        prefs(context).edit().putInt(KEY_CUSTOM, color).putString(KEY_PALETTE, CUSTOM)
            .putLong(KEY_VERSION, v).apply()
    }

    /**
     * A stored value outside 0..3 is clamped on read, e.g. 9 reads as MATERIAL_OUTLINE.
     */
    fun material(context: Context): Int =
        prefs(context).getInt(KEY_MATERIAL, MATERIAL_FLAT).coerceIn(0, MATERIALS.size - 1)
    fun setMaterial(context: Context, value: Int) {
        val v = bump(context)
        // The value is clamped before storing as well, so setMaterial(-1) stores MATERIAL_FLAT.
        prefs(context).edit().putInt(KEY_MATERIAL, value.coerceIn(0, MATERIALS.size - 1))
            .putLong(KEY_VERSION, v).apply()
    }

    /** 配色版本号 */
    fun version(context: Context): Long = prefs(context).getLong(KEY_VERSION, 0L)

    // ── 日间/夜间 ──
    /** 0=跟随系统, 1=浅色, 2=深色 */
    fun nightMode(context: Context): Int = prefs(context).getInt(KEY_NIGHT, 0).coerceIn(0, 2)

    fun setNightMode(context: Context, value: Int) {
        val v = bump(context)
        // This only stores the choice; applyNightMode must be called for AppCompat to use it.
        prefs(context).edit().putInt(KEY_NIGHT, value.coerceIn(0, 2)).putLong(KEY_VERSION, v).apply()
    }

    /** 按保存的设置应用深浅色模式 */
    fun applyNightMode(context: Context) {
        // Value 0, the only other value left after clamping, maps to following the system setting.
        AppCompatDelegate.setDefaultNightMode(
            when (nightMode(context)) {
                1 -> AppCompatDelegate.MODE_NIGHT_NO
                2 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    /** 恢复默认（清空偏好 + 递增版本号） */
    fun reset(context: Context) {
        val v = bump(context)
        // clear() drops every key including the old version, so the new version is put back in the
        // same edit; afterwards the getters return their defaults: server palette, flat material,
        // follow system, custom primary #3A7AF3.
        prefs(context).edit().clear().putLong(KEY_VERSION, v).apply()
    }

    /** 当前生效主色 ARGB；null 表示使用服务器配色或未知方案 */
    fun primary(context: Context): Int? = when (val p = palette(context)) {
        // Any id not found in PRESETS falls through to the else branch and gives null, the same
        // result as SERVER.
        SERVER -> null
        // Returns the default colour if a custom colour was never saved, e.g. when the palette id
        // CUSTOM was set through setPalette.
        CUSTOM -> customPrimary(context)
        else -> PRESETS.firstOrNull { it.id == p }?.primary
    }

    /** 当前生效辅色 ARGB；服务器配色与自定义配色均无固定辅色，返回 null */
    fun accent(context: Context): Int? = when (val p = palette(context)) {
        SERVER -> null
        // A custom palette stores only a primary colour, so there is no accent to return.
        CUSTOM -> null
        else -> PRESETS.firstOrNull { it.id == p }?.accent
    }
}
