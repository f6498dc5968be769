/*
 * Supplies the inputs for seed-based colouring: the stored seed with a fallback, the light/dark
 * state from the configuration, and a mapping from any seed to the closest of six preset seeds
 * whose ids key M3LegacyOverlay's styles.
 */
package com.galsavan.forum.util

import android.content.Context
import android.content.res.Configuration
import com.google.android.material.color.utilities.Hct

/**
 * M3 应用层「单一种子」解析：种子取自 [ThemeManager.primary]，未设置（0）时回退到默认蓝 `#3A7AF3`。
 *
 * <p>明暗由设备明暗主题决定。
 */
object M3SeedResolver {

    /** 默认种子（与 classic_blue 预设一致），未自定义时兜底 */
    private const val FALLBACK_SEED = 0xFF3A7AF3.toInt()

    /** 预设种子集合，就近量化用 */
    private val PRESET_SEEDS: List<Pair<String, Int>> = listOf(
        "classic_blue" to 0xFF3A7AF3.toInt(),
        "celadon"      to 0xFF2E9E8F.toInt(),
        "violet"       to 0xFF7B5CE6.toInt(),
        "warm_orange"  to 0xFFF58A32.toInt(),
        "rose"         to 0xFFE24B72.toInt(),
        "graphite"     to 0xFF4A5468.toInt()
    )

    /** 读取当前种子色。primary 为 0 时返回 [FALLBACK_SEED]。 */
    fun seed(context: Context): Int {
        // Only 0 counts as unset. Any other value, even one with zero alpha, is used as it is.
        val c = ThemeManager.primary(context)
        return if (c == 0) FALLBACK_SEED else c
    }

    /** 由系统明暗主题决定明暗。 */
    fun isDark(context: Context): Boolean {
        // Only UI_MODE_NIGHT_YES counts as dark; NO and UNDEFINED both give light.
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return night == Configuration.UI_MODE_NIGHT_YES
    }

    /** 把任意 ARGB 种子就近量化到 6 套预设 id 之一，用于驱动对应 ThemeOverlay。 */
    fun nearestPresetId(seed: Int): String {
        val target = Hct.fromInt(seed)
        var best = PRESET_SEEDS[0].first
        var bestScore = Double.MAX_VALUE
        for ((id, c) in PRESET_SEEDS) {
            val other = Hct.fromInt(c)
            // 主要量：色相环距离（0..180）；副要量：色度差 × 0.5，两者相加
            val dh = minOf(kotlin.math.abs(target.hue - other.hue), 360.0 - kotlin.math.abs(target.hue - other.hue))
            val ch = kotlin.math.abs(target.chroma - other.chroma) * 0.5
            val score = dh + ch
            // Strict less-than keeps the earlier preset on a tie, so classic_blue wins any tie it
            // is part of.
            if (score < bestScore) {
                bestScore = score
                best = id
            }
        }
        return best
    }
}
