/*
 * Builds the Android views for the game pages in code, so each screen is assembled from these
 * factory calls instead of XML layouts. A page starts with newPage, whose box receives cards,
 * rows, chips, stats and rank lines, each already carrying LinearLayout.LayoutParams so it can be
 * added straight into a vertical or horizontal LinearLayout. Every size goes through dp, so
 * spacing scales with screen density. Colours come from three places: ThemeManager.primary for
 * accents, app colour resources for text and dividers, and a few fixed ARGB constants that do not
 * follow the theme.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galsavan.forum.R
import com.galsavan.forum.util.ThemeManager

/** 游戏页通用 UI 组件工具（渐变 / 主题色联动） */
object GameUi {

    /**
     * Multiplies by the screen density and truncates toward zero, e.g. 14 dp at density 2.75 gives
     * 38.5, stored as 38 px.
     */
    fun dp(c: Context, v: Int) = (v * c.resources.displayMetrics.density).toInt()

    /**
     * view is the root to attach to the host layout; box is the inner container that callers fill.
     */
    data class Page(val view: ScrollView, val box: LinearLayout)

    /** 新建游戏子页：ScrollView + 纵向内容容器 */
    fun newPage(c: Context): Page {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the box is full width and grows with its
        // content, which is what lets the ScrollView scroll.
        val box = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            setPadding(dp(c, 14), dp(c, 14), dp(c, 14), dp(c, 24))
        }
        val scroll = ScrollView(c).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -1)
            clipChildren = true
            // With clipToPadding off, the extra 24 dp of bottom padding on box stays visible as
            // scrolling space below the last card.
            clipToPadding = false
            isFillViewport = false
            addView(box)
        }
        return Page(scroll, box)
    }

    /**
     * The two colours blend from top-left to bottom-right, and the radius is in pixels, so callers
     * convert with dp first.
     */
    fun gradient(c1: Int, c2: Int, radius: Float) =
        GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(c1, c2)).apply {
            cornerRadius = radius
        }

    /** 渐变卡片 */
    fun gradientCard(c: Context, c1: Int, c2: Int) = LinearLayout(c).apply {
        orientation = LinearLayout.VERTICAL
        // The 18 dp corner radius is converted to pixels before being handed to gradient.
        background = gradient(c1, c2, dp(c, 18).toFloat())
        elevation = dp(c, 2).toFloat()
        setPadding(dp(c, 16), dp(c, 16), dp(c, 16), dp(c, 16))
        clipChildren = false
        clipToPadding = false
        layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            bottomMargin = dp(c, 12)
        }
    }

    /** 普通卡片容器（阴影 + 内容溢出可见） */
    fun card(c: Context) = LinearLayout(c).apply {
        orientation = LinearLayout.VERTICAL
        background = ContextCompat.getDrawable(c, R.drawable.bg_card)
        elevation = dp(c, 2).toFloat()
        setPadding(dp(c, 16), dp(c, 16), dp(c, 16), dp(c, 18))
        clipChildren = false
        clipToPadding = false
        layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            bottomMargin = dp(c, 12)
        }
    }

    fun text(c: Context, value: String, size: Int = 14, primary: Boolean = false,
             bold: Boolean = false, color: Int? = null, accent: Boolean = false,
             center: Boolean = false) = TextView(c).apply {
        text = value
        textSize = size.toFloat()
        // An explicit color wins; then accent takes the theme colour; otherwise primary picks
        // between the two text colour resources.
        setTextColor(color ?: if (accent) ThemeManager.primary(c)
                     else ContextCompat.getColor(c, if (primary) R.color.text_primary else R.color.text_secondary))
        if (bold) setTypeface(typeface, Typeface.BOLD)
        if (center) gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(-1, -2)
    }

    /** 主题色区块标题 */
    fun section(c: Context, value: String): TextView = text(c, value, 13, bold = true).apply {
        // This replaces the colour text() just set. The casts below work only because text()
        // always assigns LinearLayout.LayoutParams.
        setTextColor(ThemeManager.primary(c))
        (layoutParams as LinearLayout.LayoutParams).topMargin = dp(c, 4)
        (layoutParams as LinearLayout.LayoutParams).bottomMargin = dp(c, 8)
    }

    fun row(c: Context) = LinearLayout(c).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(-1, -2)
    }

    /** 宫格按钮：纯文本，横向等分宽度 */
    fun button(c: Context, label: String, primary: Boolean = true) =
        com.google.android.material.button.MaterialButton(c).apply {
            text = label
            textSize = 13f
            isAllCaps = false
            // 颜色：填充用主题色，否则用次要文字色
            val clr = if (primary) ThemeManager.primary(c)
                      else ContextCompat.getColor(c, R.color.text_secondary)
            // The label is always white, so an unfilled button still gets a solid background,
            // tinted with the secondary text colour instead of the theme colour.
            backgroundTintList = android.content.res.ColorStateList.valueOf(clr)
            setTextColor(Color.WHITE)
            cornerRadius = dp(c, 10)
            // Zero width with weight 1 makes every button in a row take an equal share of the
            // width.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f).apply {
                marginStart = dp(c, 4); marginEnd = dp(c, 4)
                bottomMargin = dp(c, 2)
            }
            minimumHeight = dp(c, 44)
        }

    /** 仅图标的圆形按钮 */
    fun iconButton(c: Context, icon: Int, tint: Int, bg: Int, size: Int = 46) =
        android.widget.ImageButton(c).apply {
            setImageResource(icon)
            imageTintList = ColorStateList.valueOf(tint)
            val oval = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(bg)
            }
            background = oval
            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
            // At the default size of 46 dp, 11 dp of padding on each side leaves a 24 dp area for
            // the icon.
            val pad = dp(c, 11)
            setPadding(pad, pad, pad, pad)
            val sz = dp(c, size)
            layoutParams = LinearLayout.LayoutParams(sz, sz).apply {
                marginStart = dp(c, 3); marginEnd = dp(c, 3)
            }
            isClickable = true
        }

    /** 单个 chip（激活时高亮） */
    fun chip(c: Context, label: String, active: Boolean, onClick: () -> Unit) =
        TextView(c).apply {
            text = label
            textSize = 12f
            // active is read only here and in the colours below, and nothing in this method
            // changes it later, so a different highlight needs a newly built chip.
            setTypeface(typeface, if (active) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(if (active) Color.WHITE
                         else ContextCompat.getColor(c, R.color.text_secondary))
            val shape = GradientDrawable().apply {
                cornerRadius = dp(c, 16).toFloat()
                // Inactive chips use fixed colours rather than the theme colour; only the active
                // state follows ThemeManager.
                setColor(if (active) ThemeManager.primary(c) else 0x143B82F6)
                setStroke(dp(c, 1),
                    if (active) ThemeManager.primary(c) else 0x223B82F6)
            }
            background = shape
            setPadding(dp(c, 12), dp(c, 7), dp(c, 12), dp(c, 7))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                marginEnd = dp(c, 6); bottomMargin = dp(c, 6)
            }
            // The click only runs the callback. Whether to redraw the chip or the row is left to
            // the caller.
            setOnClickListener { onClick() }
        }

    /** chips 横排容器 */
    fun chipRow(c: Context) = LinearLayout(c).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(-1, -2)
    }

    /** 一个统计块（标签 + 白色数值） */
    fun stat(c: Context, label: String, value: String, big: Boolean = false) =
        LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            // Weight 1 with zero width makes stats added to one row share its width equally.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            // Both labels use fixed light colours, so stat is meant to sit on a dark or gradient
            // background such as gradientCard.
            addView(text(c, label, 11, color = 0xFFB9C6DA.toInt()))
            addView(text(c, value, if (big) 20 else 16, bold = true, color = Color.WHITE))
        }

    fun progress(c: Context) = ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal).apply {
        // With max 100, callers pass percentages, e.g. progress = 37 fills 37% of the bar.
        max = 100
        progressTintList = ColorStateList.valueOf(0xFFFFC94D.toInt())
        progressBackgroundTintList = ColorStateList.valueOf(0x33FFFFFF)
        layoutParams = LinearLayout.LayoutParams(-1, dp(c, 8)).apply { topMargin = dp(c, 8) }
    }

    fun divider(c: Context) = View(c).apply {
        setBackgroundColor(ContextCompat.getColor(c, R.color.divider))
        layoutParams = LinearLayout.LayoutParams(-1, dp(c, 1)).apply {
            topMargin = dp(c, 10); bottomMargin = dp(c, 10)
        }
    }

    /** 排行榜行：排名 / 名称 / 数值（自己那行高亮背景） */
    fun rankLine(c: Context, rank: String, name: String, value: String, me: Boolean) =
        row(c).apply {
            // The 8 dp padding holds for every line; only the background differs, tinted for the
            // viewer's own line when me is true.
            setPadding(dp(c, 8), dp(c, 8), dp(c, 8), dp(c, 8))
            if (me) setBackgroundColor(0x143B82F6)
            addView(text(c, rank, 13, bold = true).apply {
                setTextColor(ContextCompat.getColor(c, R.color.text_secondary))
                // The fixed 34 dp rank column keeps names lined up across lines whatever the rank
                // text's width.
                layoutParams = LinearLayout.LayoutParams(dp(c, 34), -2)
            })
            addView(text(c, name, 14, primary = true).apply {
                // The name takes whatever width is left and is cut to one line with an ellipsis,
                // so a long name never pushes the value off the row.
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END
            })
            addView(text(c, value, 14, bold = true).apply {
                setTextColor(ThemeManager.primary(c))
                gravity = Gravity.END
                // The value wraps its own width, so it keeps its space and the name is what
                // shrinks.
                layoutParams = LinearLayout.LayoutParams(-2, -2)
            })
        }
}
