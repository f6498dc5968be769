/*
 * Holds the game's colour data: three themes, each pairing background, grid, lighting and panel
 * colours with a piece palette, plus helpers that look them up by index. Callers pass a theme
 * index and a piece number. Both are clamped, so out-of-range values fall back to the nearest
 * valid entry instead of throwing. shade derives lighter or darker variants of any colour.
 */
package com.galsavan.forum.ui.game

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * 「皮肤包」—— 游戏的配色 / 材质数据。
 */
object GameSkin {

    /**
     * Material codes 0..2, a separate numbering from the theme indices 0..2.
     */
    const val BLOCK_PLAIN = 0   // 纯色
    const val BLOCK_MATTE = 1   // 哑光
    const val BLOCK_GOLD  = 2   // 鎏金

    // piece 下标 1..7 为方块配色；0 号为空格（透明）
    private val DEEP = intArrayOf(
        0,
        Color.parseColor("#22d3ee"), Color.parseColor("#3b82f6"),
        Color.parseColor("#f97316"), Color.parseColor("#facc15"),
        Color.parseColor("#22c55e"), Color.parseColor("#a855f7"),
        Color.parseColor("#ef4444"), Color.parseColor("#fde047")
    )
    /**
     * Same layout as DEEP: slot 0 is empty, and pieces start at slot 1.
     */
    private val NEON = intArrayOf(
        0,
        Color.parseColor("#00e5ff"), Color.parseColor("#ff2ea6"),
        Color.parseColor("#ffe600"), Color.parseColor("#7cff4d"),
        Color.parseColor("#b26bff"), Color.parseColor("#00ffa3"),
        Color.parseColor("#ff5e3a"), Color.parseColor("#fff35c")
    )
    /**
     * Muted palette paired with the light wood background, theme index 2.
     */
    private val WOOD = intArrayOf(
        0,
        Color.parseColor("#2f7d8c"), Color.parseColor("#3f6bb0"),
        Color.parseColor("#c0653a"), Color.parseColor("#c9a227"),
        Color.parseColor("#5d8a4a"), Color.parseColor("#8e5ba6"),
        Color.parseColor("#b03a3a"), Color.parseColor("#c99a1e")
    )

    /**
     * vignette is the only non-colour field: a plain strength value (76, 86 or 26 in the themes
     * below).
     */
    data class Theme(
        val id: String,
        val bg1: Int, val bg2: Int,   // 底色渐变两端
        val grid: Int,                // 网格色
        val flash: Int,               // 闪光色
        val colors: IntArray,         // 方块配色（下标 1..7）
        // —— 背景 / 面板 ——
        val lamp: Int,                // 灯光色
        val glow: Int,                // 光晕色
        val vignette: Int,            // 暗角强度
        val panel: Int,               // 面板填充
        val frame: Int                // 面板描边
    )

    // 三套视觉主题：deep / neon / wood
    val THEMES = arrayOf(
        Theme(
            "deep", Color.parseColor("#0d1526"), Color.parseColor("#080f1c"),
            Color.parseColor("#0AFFFFFF"), Color.WHITE, DEEP,
            Color.parseColor("#FFE8B0"), Color.parseColor("#FFD782"), 76,
            Color.parseColor("#182235"), Color.parseColor("#24334F")
        ),
        Theme(
            "neon", Color.parseColor("#170a2e"), Color.parseColor("#080214"),
            Color.parseColor("#1300E5FF"), Color.parseColor("#00e5ff"), NEON,
            Color.parseColor("#96F0FF"), Color.parseColor("#00E5FF"), 86,
            Color.parseColor("#211340"), Color.parseColor("#3A1F66")
        ),
        Theme(
            "wood", Color.parseColor("#eadab4"), Color.parseColor("#d6bd8d"),
            Color.parseColor("#29654321"), Color.parseColor("#a06b2a"), WOOD,
            Color.parseColor("#FFF6DA"), Color.parseColor("#C68E3A"), 26,
            Color.parseColor("#F5E7C4"), Color.parseColor("#C9AC78")
        )
    )

    /**
     * Clamping means theme(5) returns THEMES[2] and theme(-1) returns THEMES[0].
     */
    fun theme(index: Int): Theme = THEMES[index.coerceIn(0, THEMES.size - 1)]

    /** piece 下标 1..7 → 主题配色里的颜色 */
    fun color(index: Int, piece: Int): Int = theme(index).colors[piece.coerceIn(1, 7)]

    /** 颜色按比例提亮（正值，向白色）/ 压暗（负值，向黑色）。 */
    fun shade(color: Int, ratio: Float): Int {
        fun mix(c: Int): Int {
            // A negative ratio blends toward 0 (black), otherwise toward 255 (white). When the
            // ratio is zero, p is 0 and the channel is unchanged.
            val t = if (ratio < 0f) 0 else 255
            val p = kotlin.math.abs(ratio)
            // With c=100 and ratio 0.5, the result is 100+155*0.5=177.5, which rounds to 178. With
            // ratio -0.5, the result is 50. Ratios beyond ±1 overshoot and are clamped to 0..255.
            return (c + (t - c) * p).roundToInt().coerceIn(0, 255)
        }
        // Color.rgb returns an opaque colour, so any alpha in the input, such as a translucent
        // grid colour, is dropped.
        return Color.rgb(mix(Color.red(color)), mix(Color.green(color)), mix(Color.blue(color)))
    }

    /** 浅底皮肤（wood）。 */
    fun isLight(index: Int) = index == 2
}
