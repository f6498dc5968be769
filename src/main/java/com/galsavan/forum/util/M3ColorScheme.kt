/*
 * Turns one seed colour into a Material 3 tonal-spot scheme, reads its 35 roles as ARGB values,
 * and converts them into maps from colour resource id to colour for ColorResourcesOverride. roles
 * is the shared step: it builds the scheme, samples each dynamic colour, and then replaces primary
 * with a brand colour. resourceMap projects the roles onto md_* resources, and mainResourceMap
 * projects them onto the app's own and zt_m3_* resources, where one role can feed several ids.
 * Every call recomputes everything from the seed; nothing is cached between calls.
 */
package com.galsavan.forum.util

import android.graphics.Color
import com.google.android.material.color.utilities.DynamicScheme
import com.google.android.material.color.utilities.Hct
import com.google.android.material.color.utilities.MaterialDynamicColors
import com.google.android.material.color.utilities.SchemeTonalSpot
import com.galsavan.forum.R

/**
 * 把单一种子色（SchemeTonalSpot）推导成 M3 token 集合，并映射到颜色资源 id，
 * 供 ColorResourcesOverride 做资源级覆盖。
 *
 * 明暗策略：
 *   亮态 primary 用种子本色；
 *   暗态 primary 把种子明度限制在 0.42–0.72、饱和度至少 0.45。
 */
object M3ColorScheme {

    /** 默认对比度。0=标准 M3 推荐色盘；正值=更强对比，负值=更弱。 */
    const val CONTRAST = 0.0

    /**
     * 业务页面用的资源 id：通过 ColorResourcesOverride 覆盖主色、容器色、表面色、文字色与分隔线。
     * 同一角色可对应多个资源 id。
     */
    private val MAIN_ROLE_TO_ID: List<Pair<String, Int>> = listOf(
        // 业务资源
        "primary"     to R.color.primary,
        "primary"     to R.color.primary_dark,
        "primaryContainer" to R.color.primary_light,
        "primaryContainer" to R.color.primary_soft,
        "secondaryContainer" to R.color.chip_bg,
        "surface"     to R.color.surface,
        "surfaceContainerLow" to R.color.surface_alt,
        "surfaceContainer" to R.color.background,
        "onSurface"   to R.color.text_primary,
        "onSurfaceVariant" to R.color.text_secondary,
        "outlineVariant"   to R.color.divider,
        // zt_m3_* 资源：消费 R.color.zt_m3_* 的页面也跟随种子换色
        "onSurface"               to R.color.zt_m3_on_surface,
        "onSurfaceVariant"        to R.color.zt_m3_on_surface_variant,
        "surfaceContainerLowest"  to R.color.zt_m3_surface_container_lowest,
        "surfaceContainerLow"     to R.color.zt_m3_surface_container_low,
        "surfaceContainer"        to R.color.zt_m3_surface_container,
        "surfaceContainerHigh"    to R.color.zt_m3_surface_container_high,
        "surfaceContainerHighest" to R.color.zt_m3_surface_container_highest,
        "primaryContainer"        to R.color.zt_m3_primary_container,
        "onPrimaryContainer"      to R.color.zt_m3_on_primary_container,
        "secondaryContainer"      to R.color.zt_m3_secondary_container,
        "onSecondaryContainer"    to R.color.zt_m3_on_secondary_container,
        "outlineVariant"          to R.color.zt_m3_outline_variant
    )

    /** M3 语义角色 → md_* 资源 id 映射。LinkedHashMap 保持顺序便于调试。 */
    private val ROLE_TO_ID: Map<String, Int> = linkedMapOf(
        // 主色
        "primary"               to R.color.md_primary,
        "onPrimary"             to R.color.md_on_primary,
        "primaryContainer"      to R.color.md_primary_container,
        "onPrimaryContainer"    to R.color.md_on_primary_container,
        // 辅助
        "secondary"             to R.color.md_secondary,
        "onSecondary"           to R.color.md_on_secondary,
        "secondaryContainer"    to R.color.md_secondary_container,
        "onSecondaryContainer"  to R.color.md_on_secondary_container,
        // 第三
        "tertiary"              to R.color.md_tertiary,
        "onTertiary"            to R.color.md_on_tertiary,
        "tertiaryContainer"     to R.color.md_tertiary_container,
        "onTertiaryContainer"   to R.color.md_on_tertiary_container,
        // 错误
        "error"                 to R.color.md_error,
        "onError"               to R.color.md_on_error,
        "errorContainer"        to R.color.md_error_container,
        "onErrorContainer"      to R.color.md_on_error_container,
        // 背景 + 表面
        "background"            to R.color.md_background,
        "onBackground"          to R.color.md_on_background,
        "surface"               to R.color.md_surface,
        "onSurface"             to R.color.md_on_surface,
        "surfaceVariant"        to R.color.md_surface_variant,
        "onSurfaceVariant"      to R.color.md_on_surface_variant,
        "surfaceContainerLowest"  to R.color.md_surface_container_lowest,
        "surfaceContainerLow"     to R.color.md_surface_container_low,
        "surfaceContainer"        to R.color.md_surface_container,
        "surfaceContainerHigh"    to R.color.md_surface_container_high,
        "surfaceContainerHighest" to R.color.md_surface_container_highest,
        // 描边
        "outline"               to R.color.md_outline,
        "outlineVariant"        to R.color.md_outline_variant,
        // 特殊角色
        "inverseSurface"        to R.color.md_inverse_surface,
        "inverseOnSurface"      to R.color.md_inverse_on_surface,
        "inversePrimary"        to R.color.md_inverse_primary,
        "surfaceTint"           to R.color.md_surface_tint,
        "surfaceDim"            to R.color.md_surface_dim,
        "surfaceBright"         to R.color.md_surface_bright
    )

    /**
     * Builds a tonal-spot scheme from the seed's HCT form at contrast CONTRAST, with dark
     * selecting the dark tone set. Each roles call builds a fresh scheme.
     */
    fun scheme(seed: Int, dark: Boolean): DynamicScheme {
        return SchemeTonalSpot(Hct.fromInt(seed), dark, CONTRAST)
    }

    /**
     * 输出全量 35 个 M3 角色色彩映射表，逐个角色调用 getArgb。
     * primary 最后以 [brandPrimary] 覆盖。
     */
    fun roles(seed: Int, dark: Boolean): Map<String, Int> {
        // One scheme serves all 35 lookups below, so every role comes from the same seed, mode and
        // contrast.
        val s = scheme(seed, dark)
        // MaterialDynamicColors supplies the role definitions, and getArgb resolves each one
        // against s.
        val d = MaterialDynamicColors()
        // The map keeps insertion order. The later put of primary overwrites the library value,
        // but primary keeps its first position in iteration order.
        return linkedMapOf<String, Int>().apply {
            // Each key must match a role name in ROLE_TO_ID or MAIN_ROLE_TO_ID. A mismatched name
            // leaves its resource unset, because the projections skip roles they cannot find.
            put("primary",               d.primary().getArgb(s))
            put("onPrimary",             d.onPrimary().getArgb(s))
            put("primaryContainer",      d.primaryContainer().getArgb(s))
            put("onPrimaryContainer",    d.onPrimaryContainer().getArgb(s))
            put("secondary",             d.secondary().getArgb(s))
            put("onSecondary",           d.onSecondary().getArgb(s))
            put("secondaryContainer",    d.secondaryContainer().getArgb(s))
            put("onSecondaryContainer",  d.onSecondaryContainer().getArgb(s))
            put("tertiary",              d.tertiary().getArgb(s))
            put("onTertiary",            d.onTertiary().getArgb(s))
            put("tertiaryContainer",     d.tertiaryContainer().getArgb(s))
            put("onTertiaryContainer",   d.onTertiaryContainer().getArgb(s))
            put("error",                 d.error().getArgb(s))
            put("onError",               d.onError().getArgb(s))
            put("errorContainer",        d.errorContainer().getArgb(s))
            put("onErrorContainer",      d.onErrorContainer().getArgb(s))
            put("background",            d.background().getArgb(s))
            put("onBackground",          d.onBackground().getArgb(s))
            // Surface and surface-container roles also feed app resources such as background and
            // surface_alt through MAIN_ROLE_TO_ID.
            put("surface",               d.surface().getArgb(s))
            put("onSurface",             d.onSurface().getArgb(s))
            put("surfaceVariant",        d.surfaceVariant().getArgb(s))
            put("onSurfaceVariant",      d.onSurfaceVariant().getArgb(s))
            put("surfaceContainerLowest",  d.surfaceContainerLowest().getArgb(s))
            put("surfaceContainerLow",     d.surfaceContainerLow().getArgb(s))
            put("surfaceContainer",        d.surfaceContainer().getArgb(s))
            put("surfaceContainerHigh",    d.surfaceContainerHigh().getArgb(s))
            put("surfaceContainerHighest", d.surfaceContainerHighest().getArgb(s))
            put("outline",               d.outline().getArgb(s))
            put("outlineVariant",        d.outlineVariant().getArgb(s))
            put("inverseSurface",        d.inverseSurface().getArgb(s))
            put("inverseOnSurface",      d.inverseOnSurface().getArgb(s))
            // inversePrimary is the scheme's own value and is not derived from brandPrimary, so it
            // does not follow the overridden primary.
            put("inversePrimary",        d.inversePrimary().getArgb(s))
            put("surfaceTint",           d.surfaceTint().getArgb(s))
            put("surfaceDim",            d.surfaceDim().getArgb(s))
            put("surfaceBright",         d.surfaceBright().getArgb(s))

            // ── primary 直接输出品牌主色，明暗按亮 / 暗态切换 ──
            put("primary",               brandPrimary(seed, dark))
        }
    }

    /**
     * 品牌主色：亮态用种子本色；暗态把明度限制到 0.42–0.72，饱和度至少 0.45。
     */
    private fun brandPrimary(seed: Int, dark: Boolean): Int {
        // In light mode the seed is returned exactly, alpha included, so light primary equals the
        // stored seed.
        if (!dark) return seed
        val hsv = FloatArray(3)
        // colorToHSV fills hue in degrees and saturation and value in 0..1. HSVToColor without an
        // alpha argument returns an opaque colour, so the seed's alpha is lost in dark mode.
        Color.colorToHSV(seed, hsv)
        // Value is clamped to 0.42..0.72. For example, a pale seed at 0.9 drops to 0.72, and a
        // near-black seed at 0.2 rises to 0.42.
        hsv[2] = hsv[2].coerceIn(0.42f, 0.72f)
        // Saturation is only raised, never lowered: 0.3 becomes 0.45, while 0.8 stays. Worked
        // example: HSV (200, 0.3, 0.9) comes out as (200, 0.45, 0.72); hue never changes.
        hsv[1] = hsv[1].coerceAtLeast(0.45f)
        return Color.HSVToColor(hsv)
    }

    /** 产出 resId → argb 的全量覆盖表（ROLE_TO_ID 中全部 md_* 资源）。 */
    fun resourceMap(seed: Int, dark: Boolean): Map<Int, Int> {
        // roles always holds all 35 keys, so every ROLE_TO_ID entry gets filled; the ?.let only
        // guards a role name that does not match.
        val roles = roles(seed, dark)
        // The map is sized to the entry count. ROLE_TO_ID keys and ids are distinct, so each md_*
        // id receives exactly one colour.
        val out = HashMap<Int, Int>(ROLE_TO_ID.size)
        for ((role, resId) in ROLE_TO_ID) {
            roles[role]?.let { out[resId] = it }
        }
        return out
    }

    /**
     * 业务页面资源的映射（MAIN_ROLE_TO_ID）。
     * 与 {@link #resourceMap} 不同，覆盖的是业务资源与 zt_m3_* 资源，而非 md_* 资源。
     */
    fun mainResourceMap(seed: Int, dark: Boolean): Map<Int, Int> {
        // This does the same projection, but over a list. A Map keyed by role could not send
        // primary to both primary and primary_dark, while the list keeps one pair per resource id.
        val roles = roles(seed, dark)
        val out = HashMap<Int, Int>(MAIN_ROLE_TO_ID.size)
        // Several ids receive the same colour; for example, onSurface fills both text_primary and
        // zt_m3_on_surface. If an id appeared in two pairs, the later one would win.
        for ((role, resId) in MAIN_ROLE_TO_ID) {
            roles[role]?.let { out[resId] = it }
        }
        return out
    }
}
