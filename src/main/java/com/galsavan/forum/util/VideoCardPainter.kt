/*
 * Paints a video-link card onto a Canvas using only sizes proportional to the card, so it scales
 * to any bounds. accentOf picks a chip color from a host, and that color is meant to be passed to
 * draw as accent. draw paints the gradient, the haloed play glyph, the chip, the text bar and the
 * border in that order, so each layer covers the ones before it.
 */
package com.galsavan.forum.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.min

/**
 * Branded video card drawn directly on a Canvas: a dark gradient, a large centered
 * play glyph, a small platform-accent chip in the corner, and a bottom bar with the
 * platform name and a "hint - host" line.
 */
object VideoCardPainter {

    /** Per-platform accent color for the small corner chip. */
    fun accentOf(host: String): Int {
        // Matching is case-insensitive and by substring, the first matching branch wins, and an
        // unrecognised host gets the final default color.
        val h = host.lowercase().removePrefix("www.")
        return when {
            h.contains("douyin") || h.contains("iesdouyin") -> 0xFF25F4EE.toInt()
            h.contains("kuaishou") || h.contains("chenzhongtech") || h.contains("gifshow") -> 0xFFFF4906.toInt()
            h.contains("xiaohongshu") || h.contains("xhslink") -> 0xFFFF2442.toInt()
            h.contains("bilibili") || h == "b23.tv" -> 0xFF00AEEC.toInt()
            else -> 0xFF2C5FD0.toInt()
        }
    }

    /**
     * Paint the card into [canvas] at ([left], [top]) of ([w] x [h]).
     */
    fun draw(
        canvas: Canvas, left: Float, top: Float, w: Float, h: Float,
        platform: String, host: String, playHint: String, accent: Int
    ) {
        // Zero or negative sizes draw nothing, and every later size is a fraction of w, h or their
        // minimum.
        if (w <= 0 || h <= 0) return
        // For a 400 x 225 card, r = 225 * 0.07 = 15.75.
        val r = min(w, h) * 0.07f          // corner radius scales with the card
        val rect = RectF(left, top, left + w, top + h)

        // Background gradient: deep slate → near-black.
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                left, top, left + w, top + h,
                Color.parseColor("#FF27324A"), Color.parseColor("#FF11131B"), Shader.TileMode.CLAMP
            )
        }
        val veil = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66000000") }
        val glow = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); alpha = 40 }
        val white = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.FILL }
        val ap = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt(); textSize = h * 0.105f; isFakeBoldText = true
        }
        val sub = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFC3CAD8"); textSize = h * 0.082f
        }

        canvas.drawRoundRect(rect, r, r, bg)

        // Large centered "play" glyph on a translucent halo.
        val wcx = left + w / 2f
        val wcy = top + h * 0.42f
        // For a card whose shorter side is 225, this gives 42.75. The faint glow disc is 10%
        // larger and sits under the darker veil disc.
        val wr = min(w, h) * 0.19f
        canvas.drawCircle(wcx, wcy, wr * 1.1f, glow)
        canvas.drawCircle(wcx, wcy, wr, veil)
        val tri = Path().apply {
            val s = wr * 0.44f
            // The base is 0.72 s left of center while the tip is s to the right, so the triangle
            // extends farther right than left.
            moveTo(wcx - s * 0.72f, wcy - s)
            lineTo(wcx + s, wcy)
            lineTo(wcx - s * 0.72f, wcy + s)
            close()
        }
        canvas.drawPath(tri, white)

        // Small platform-accent chip in the top-left corner.
        val chipR = min(w, h) * 0.105f
        val chipCx = left + r + chipR
        val chipCy = top + r + chipR
        canvas.drawCircle(chipCx, chipCy, chipR, ap)
        val s2 = chipR * 0.40f
        val tri2 = Path().apply {
            moveTo(chipCx - s2 * 0.72f, chipCy - s2)
            lineTo(chipCx + s2, chipCy)
            lineTo(chipCx - s2 * 0.72f, chipCy + s2)
            close()
        }
        canvas.drawPath(tri2, white)

        // Bottom bar: platform name, plus "hint - host" line, both ellipsized to fit.
        val barH = h * 0.22f
        val barTop = top + h - barH
        canvas.drawRect(RectF(left, barTop, left + w, top + h), veil)
        val textX = left + r + h * 0.05f
        // This is the width left after both corner insets and a margin of 5% of the height on each
        // side. A tiny card clamps to 0, and ellipsize then returns the text untrimmed.
        val maxW = (w - r * 2 - h * 0.10f).coerceAtLeast(0f)
        // Baselines sit 44% and 86% of the way down the bar, and the bar fills the bottom 22% of
        // the card.
        canvas.drawText(ellipsize(platform, titlePaint, maxW), textX, barTop + barH * 0.44f, titlePaint)
        canvas.drawText(ellipsize("$playHint - $host", sub, maxW), textX, barTop + barH * 0.86f, sub)

        // Thin border so the card doesn't bleed into a dark page background.
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF"); style = Paint.Style.STROKE; strokeWidth = 1f
        }
        canvas.drawRoundRect(rect, r, r, border)
    }

    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (maxWidth <= 0f) return text
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        // The loop drops one character at a time and re-measures until the text plus the ellipsis
        // fits. It never shortens below one character, even if that still exceeds maxWidth.
        while (end > 1 && paint.measureText(text.take(end) + "…") > maxWidth) end--
        return text.take(end) + "…"
    }
}
