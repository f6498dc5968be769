/*
 * Derives the app's colours from one seed colour and paints them onto windows and views. The seed
 * comes from ThemePrefs, else AppConfig, else the bundled primary resource. M3ColorScheme turns it
 * into named roles, which are cached per seed and night mode. applyPage sets the status bar and
 * window background, then walks the content view tree, recolouring toolbars and every view whose
 * tag is one of the TAG_ constants, so a view meant to follow the theme must carry its tag before
 * the walk runs. The card style from ThemePrefs.material decides card drawables and the window
 * tint.
 */
package com.galsavan.forum.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig

/**
 * 全局主题应用器：
 * 用 tag 标记可换色的控件，切换主色时统一遍历替换，
 * 让主色作用到页面的标题、状态栏、按钮、卡片等。
 */
object ThemeManager {

    const val TAG_BRAND_BG = "zt_brand_bg"    // 背景填充为主色的区域
    const val TAG_BRAND_TEXT = "zt_brand_text" // 文字着主色
    const val TAG_BRAND_BUTTON = "zt_brand_btn"
    const val TAG_BRAND_TINT = "zt_brand_tint" // ImageView 等需 setColorFilter 的
    const val TAG_BRAND_SHAPE = "zt_brand_shape" // 着主色的圆角形状
    /** Material 卡片：按当前卡片样式上背景 */
    const val TAG_CARD = "zt_card"
    const val TAG_ON_BRAND = "zt_on_brand" // 着主色底上的白字/白图标

    /**
     * The preference colour wins. Otherwise AppConfig.themePrimary is parsed, and an empty or
     * unparsable string falls back to the resource colour.
     */
    private fun seed(context: Context): Int =
        ThemePrefs.primary(context) ?: parse(AppConfig.themePrimary, ContextCompat.getColor(context, R.color.primary))

    /**
     * These three form the cache key and value for m3Roles and are only ever written together
     * there.
     */
    private var cachedSeed = 0
    private var cachedDark = false
    private var cachedRoles: Map<String, Int>? = null

    private fun isDark(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** 按种子/深浅缓存角色映射，换主题或切深浅时才重算。 */
    private fun m3Roles(context: Context): Map<String, Int> {
        val s = seed(context); val dark = isDark(context)
        val r = cachedRoles
        // The cached map is reused only when both the seed and night mode match what produced it.
        // Either change, such as a new palette or a switch to dark mode, rebuilds it.
        if (r != null && cachedSeed == s && cachedDark == dark) return r
        val roles = M3ColorScheme.roles(s, dark)
        cachedRoles = roles; cachedSeed = s; cachedDark = dark
        return roles
    }

    /** 页面主色 = Material 3 primary 角色。 */
    fun primary(context: Context): Int =
        m3Roles(context)["primary"] ?: ContextCompat.getColor(context, R.color.primary)

    /**
     * 强调色：
     * - 用户单独设置过强调色 → 用它；
     * - 自定义(custom) 配色 → 取主色的补色；
     * - 否则 → AppConfig 预设强调色。
     */
    fun accent(context: Context): Int {
        ThemePrefs.accent(context)?.let { return it }
        if (ThemePrefs.palette(context) == "custom") {
            return complementary(primary(context))
        }
        return parse(AppConfig.themeAccent, ContextCompat.getColor(context, R.color.accent))
    }

    /** 由主色算补色：色相 +32°，饱和度≥.55、明度≥.72。 */
    private fun complementary(c: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(c, hsv)
        // Hue wraps around 360, so a primary at 350° yields an accent at 22°. Saturation and value
        // are only raised, never lowered.
        hsv[0] = (hsv[0] + 32f) % 360f
        hsv[1] = hsv[1].coerceAtLeast(0.55f)
        hsv[2] = hsv[2].coerceAtLeast(0.72f)
        return Color.HSVToColor(hsv)
    }

    private fun parse(value: String, fallback: Int): Int {
        if (value.isEmpty()) return fallback
        // Color.parseColor throws IllegalArgumentException for formats it does not know, and that
        // is turned into the fallback.
        return try { Color.parseColor(value) } catch (e: IllegalArgumentException) { fallback }
    }

    /** a → b 线性插值 */
    private fun blend(a: Int, b: Int, ratio: Float): Int {
        // The ratio is clamped so input outside 0–1 cannot overshoot either colour, and alpha is
        // dropped, so the result is always opaque. Example: red channels 200 and 100 at 0.12 give
        // 200*0.88 + 100*0.12 = 188.
        val r = ratio.coerceIn(0f, 1f)
        return Color.rgb(
            (Color.red(a) * (1 - r) + Color.red(b) * r).toInt(),
            (Color.green(a) * (1 - r) + Color.green(b) * r).toInt(),
            (Color.blue(a) * (1 - r) + Color.blue(b) * r).toInt()
        )
    }

    /** 状态栏：主色底 + 白图标。 */
    fun applyStatusBar(window: Window, context: Context) {
        window.statusBarColor = primary(context)
        syncStatusBarIcons(window, context)
    }

    private fun syncStatusBarIcons(window: Window, context: Context) {
        // Turning off the light-status-bar appearance gives light icons, which matches the
        // primary-coloured bar.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
    }

    /** 顶栏：主色底 + 白标题 + 白导航/菜单图标。 */
    fun tintToolbar(toolbar: MaterialToolbar, context: Context) {
        val color = primary(context)
        val white = ContextCompat.getColor(context, R.color.white)
        toolbar.setBackgroundColor(color)
        toolbar.setTitleTextColor(white)
        toolbar.setSubtitleTextColor(white)
        // mutate gives the drawable its own state, so the white tint does not spread to other
        // users of the same icon resource.
        toolbar.navigationIcon?.mutate()?.setTint(white)
        toolbar.overflowIcon?.mutate()?.setTint(white)
        // Only items already in the menu at this moment are tinted; items added later keep their
        // own colour.
        toolbar.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).icon?.mutate()?.setTint(white)
            }
        }
    }

    /** 区块头配色：深色取 primaryContainer，浅色取 primary。 */
    private fun headerColor(context: Context): Int {
        val r = m3Roles(context)
        // A missing role falls back to primary.
        return r[if (isDark(context)) "primaryContainer" else "primary"] ?: primary(context)
    }

    /** 作为区块头：只底部圆角，背景为区块头配色。 */
    fun tintHeader(view: View, context: Context) {
        val radius = view.resources.getDimension(R.dimen.card_radius)
        val drawable = GradientDrawable().apply {
            setColor(headerColor(context))
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom two corners are rounded.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        }
        view.background = drawable
    }

    /** 与 [tintHeader] 同配色的纯色背景（无圆角）。 */
    fun tintSolid(view: View, context: Context) {
        view.setBackgroundColor(headerColor(context))
    }

    /** 底栏：各 tab 文字选中为主色、未选为次要文字色。 */
    fun tintBottomNav(bar: View, context: Context) {
        val color = primary(context)
        val gray = ContextCompat.getColor(context, R.color.text_secondary)
        val tabs = intArrayOf(R.id.tab_home, R.id.tab_forums, R.id.tab_notice, R.id.tab_profile)
        // Order matters here. ColorStateList picks the first matching state set, and the empty set
        // matches anything, so it must stay last as the unselected colour.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(color, gray)
        val stateList = ColorStateList(states, colors)
        // A tab whose id or nav_label child is not found is skipped without error.
        tabs.forEach { id ->
            bar.findViewById<View>(id)?.findViewById<TextView>(R.id.nav_label)?.setTextColor(stateList)
        }
    }

    fun tintFab(fab: FloatingActionButton, context: Context) {
        fab.backgroundTintList = ColorStateList.valueOf(primary(context))
    }

    // ===================== Material 主题：应用内卡片变体 =====================

    /** 应用内卡片背景：按 ThemePrefs.material 选择的样式生成。 */
    fun materialDrawable(context: Context): GradientDrawable {
        val primary = primary(context)
        val surface = ContextCompat.getColor(context, R.color.surface)
        val divider = ContextCompat.getColor(context, R.color.divider)
        val narrow = context.resources.getDimension(R.dimen.card_radius)
        // This is 1.5dp converted to pixels, never less than 1px on low-density screens.
        val strokePx = (1.5f * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val bg = GradientDrawable().apply { cornerRadius = narrow }
        // Any style value other than 1–3 falls through to the flat default.
        when (ThemePrefs.material(context)) {
            // 微渐变：卡面 → 主色斜向渐变 + 细描边
            ThemePrefs.MATERIAL_GRADIENT -> {
                bg.orientation = GradientDrawable.Orientation.TL_BR
                bg.colors = intArrayOf(surface, blend(surface, primary, 0.12f))
                bg.setStroke(strokePx, blend(divider, primary, 0.15f))
            }
            // 半透明卡面 + 大圆角 + 主色描边
            ThemePrefs.MATERIAL_GLASS -> {
                // Alpha 236 out of 255 leaves the surface colour slightly see-through.
                bg.setColor(Color.argb(236, Color.red(surface), Color.green(surface), Color.blue(surface)))
                bg.cornerRadius = narrow + 4f
                bg.setStroke(strokePx + 1, blend(surface, primary, 0.28f))
            }
            // 描边卡：小圆角 + 较深主色描边
            ThemePrefs.MATERIAL_OUTLINE -> {
                val medium = context.resources.getDimension(R.dimen.card_radius_small)
                bg.setColor(surface)
                bg.cornerRadius = medium + 2f
                bg.setStroke(strokePx + 1, blend(surface, primary, 0.48f))
            }
            // 默认：纯平底
            else -> bg.setColor(ContextCompat.getColor(context, R.color.surface_alt))
        }
        return bg
    }

    /** 把卡片换成当前样式，并打上 tag 以便换色时重上。 */
    fun materialCard(view: View, context: Context) {
        // This tag replaces any earlier tag on the view, and it lets walk rebuild the background
        // on the next applyPage.
        view.tag = TAG_CARD
        view.background = materialDrawable(context)
    }

    /** 着主色的圆角形状：背景=主色 + 白描边，跟随主题变色。 */
    fun brandShape(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(primary(context))
        // The stroke is about 1dp rounded to whole pixels, and at least 1px.
        setStroke((context.resources.displayMetrics.density + 0.5f).toInt().coerceAtLeast(1),
            ContextCompat.getColor(context, R.color.white))
        cornerRadius = context.resources.getDimension(R.dimen.card_radius_small)
    }

    /** 页面底色：样式 1、2 轻染主色；其余 = 原底色。 */
    private fun windowColor(context: Context, primary: Int): Int {
        val base = ContextCompat.getColor(context, R.color.background)
        return when (ThemePrefs.material(context)) {
            ThemePrefs.MATERIAL_GRADIENT -> blend(base, primary, 0.05f)
            ThemePrefs.MATERIAL_GLASS -> blend(base, primary, 0.08f)
            else -> base
        }
    }

    /**
     * 统一全局主题：状态栏、页面底色、顶栏、所有 tag 控件/卡片。
     * 每个页面 setContentView 后调用一次即生效。
     */
    fun applyPage(activity: Activity) {
        val primary = primary(activity)
        // Same steps as applyStatusBar, but reusing the primary computed once for the whole page.
        activity.window.statusBarColor = primary
        syncStatusBarIcons(activity.window, activity)
        activity.window.setBackgroundDrawable(ColorDrawable(windowColor(activity, primary)))
        // Without a content root, the page keeps its status bar and background, but no views are
        // tinted.
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        walk(root, activity, primary, applyToolbar = true)
    }

    /**
     * 遍历 View 树给带 tag 的控件上色。
     * applyToolbar 为 true 时，树中的 MaterialToolbar 也一并上色。
     */
    private fun walk(view: View, context: Context, primary: Int, applyToolbar: Boolean = false) {
        // The toolbar check ignores tags, so a tagged toolbar gets both the toolbar tint and its
        // tag's treatment.
        if (applyToolbar && view is MaterialToolbar) tintToolbar(view, context)
        // A view holds only one tag object, so each view gets at most one of these treatments, and
        // non-string tags are ignored.
        when (view.tag as? String) {
            TAG_BRAND_BG -> view.setBackgroundColor(primary)
            // Tags that expect a certain view type do nothing on views of other types.
            TAG_BRAND_BUTTON -> if (view is MaterialButton) {
                view.backgroundTintList = ColorStateList.valueOf(primary)
            }
            TAG_BRAND_TEXT -> if (view is TextView) view.setTextColor(primary)
            TAG_BRAND_TINT -> if (view is ImageView) view.setColorFilter(primary)
            TAG_BRAND_SHAPE -> view.background = brandShape(context)
            TAG_CARD -> view.background = materialDrawable(context)
            TAG_ON_BRAND -> {
                // 着主色底上的控件强制白（白字/白图标）
                val white = Color.WHITE
                if (view is TextView) view.setTextColor(white)
                if (view is ImageView) { view.setColorFilter(white); view.imageTintList = ColorStateList.valueOf(white) }
            }
        }
        if (view is ViewGroup) {
            // Recursion enters every child whatever the parent's tag, and passes applyToolbar down
            // so nested toolbars are reached too.
            for (i in 0 until view.childCount) walk(view.getChildAt(i), context, primary, applyToolbar)
        }
    }
}
