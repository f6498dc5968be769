/*
 * Draws a placeholder avatar: a circle or rounded square filled with a diagonal two-colour
 * gradient, a faint white outline, and the label's first character centred in white. The seed
 * picks a gradient pair once at construction, so equal seeds always get equal colours. The glyph
 * is also fixed at construction, while every size is recomputed from the bounds on each draw.
 */
package com.galsavan.forum.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.min

/** 首字占位头像（圆形/圆角渐变） */
class InitialDrawable(label: String, seed: Int, private val circle: Boolean = true) : Drawable() {

    // Placeholder gradients (start, end), one per seed bucket; white initials read on each.
    private val palettes = arrayOf(
        intArrayOf(0xFF1E88E5.toInt(), 0xFF1565C0.toInt()),
        intArrayOf(0xFF43A047.toInt(), 0xFF2E7D32.toInt()),
        intArrayOf(0xFFE53935.toInt(), 0xFFC62828.toInt()),
        intArrayOf(0xFF8E24AA.toInt(), 0xFF6A1B9A.toInt()),
        intArrayOf(0xFFFB8C00.toInt(), 0xFFEF6C00.toInt()),
        intArrayOf(0xFF00897B.toInt(), 0xFF00695C.toInt())
    )
    /**
     * Masking the sign bit keeps the index non-negative: seed -1 becomes 2147483647, and
     * 2147483647 % 6 = 1.
     */
    private val palette = palettes[(seed and 0x7fffffff) % palettes.size]
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x33FFFFFF
        strokeWidth = 2f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    /**
     * A blank label gives "?". Otherwise the first Char after trimming is taken and upper-cased,
     * so " alice" gives "A".
     */
    private val glyph: String = label.trim().firstOrNull()?.toString()?.uppercase() ?: "?"
    private val rect = RectF()

    override fun getIntrinsicWidth(): Int = 96
    override fun getIntrinsicHeight(): Int = 96

    override fun draw(canvas: Canvas) {
        val b = bounds
        val w = b.width().toFloat()
        val h = b.height().toFloat()
        // Nothing is drawn until the bounds have positive width and height.
        if (w <= 0f || h <= 0f) return
        // The shader is rebuilt on each draw because its endpoints are the current bounds corners.
        fill.shader = LinearGradient(
            b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(),
            palette[0], palette[1], Shader.TileMode.CLAMP
        )
        if (circle) {
            val r = min(w, h) / 2f
            canvas.drawCircle(b.centerX().toFloat(), b.centerY().toFloat(), r, fill)
            // The outline radius is 1px smaller, so the 2px stroke centred on its path stays
            // inside the fill edge.
            canvas.drawCircle(
                b.centerX().toFloat(), b.centerY().toFloat(), r - 1f, stroke
            )
        } else {
            // The corner radius is 28% of the shorter side, so 96px gives 26.88.
            val radius = min(w, h) * 0.28f
            rect.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
            canvas.drawRoundRect(rect, radius, radius, fill)
            rect.inset(1f, 1f)
            canvas.drawRoundRect(rect, radius, radius, stroke)
        }
        // The text is 44% of the shorter side. Since ascent is negative, subtracting half of
        // ascent+descent from centerY centres the glyph box vertically.
        textPaint.textSize = min(w, h) * 0.44f
        val fm = textPaint.fontMetrics
        val baseline = b.centerY() - (fm.ascent + fm.descent) / 2f
        canvas.drawText(glyph, b.centerX().toFloat(), baseline, textPaint)
    }

    /**
     * Alpha reaches all three paints, while the colour filter below reaches only the fill.
     */
    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
        stroke.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = android.graphics.PixelFormat.OPAQUE
}
