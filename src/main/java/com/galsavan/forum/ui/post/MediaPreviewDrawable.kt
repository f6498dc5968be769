/*
 * Draws a fixed-size preview card for one media item, filling whatever bounds the host assigns,
 * with all geometry scaled from the bounds height. draw branches on kind: webvideo hands
 * everything to VideoCardPainter, link draws a badge with a title and URL line, and image or video
 * draw the bitmap or a placeholder circle, then a label strip along the bottom. The bitmap field
 * can be set at any time, but nothing here invalidates, so whoever sets it must trigger the
 * redraw.
 */
package com.galsavan.forum.ui.post

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.galsavan.forum.util.VideoCardPainter

/**
 * 把第三方资源渲染成“预览卡”。图片/视频用真实缩略图（[bitmap] 由加载异步填入，
 * 先显示占位）；网页视频用 [VideoCardPainter] 程序化封面；外链渲染为带“徽标 +
 * 标题 + URL 副行”的卡片。填满 bounds，由外层 view/span 提供尺寸。
 */
internal class MediaPreviewDrawable(
    private val kind: String,  // image / video / webvideo / link
    private val label: String, // 类型标签；link 时为标题
    private val fileName: String, // 文件名 / URL
    private val accent: Int,   // 0=按文件名定（webvideo）/ 默认蓝色（link）；image/video 未用
    private val playHint: String, // 网页视频主按钮文案（VideoCardPainter pill）
) : Drawable() {
    /** 异步填入的真实缩略图；为空时显示通用占位标记。 */
    var bitmap: Bitmap? = null

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF1F4F9.toInt() }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2C5FD0.toInt() }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }
    private val playPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    override fun draw(canvas: Canvas) {
        val b: Rect = bounds
        val w = b.width()
        val h = b.height()
        // Zero-size bounds draw nothing, and this exit comes before any save, so no restore is
        // owed.
        if (w <= 0 || h <= 0) return
        // Corner radius and text inset grow with height: h = 100 gives r = 8.
        val r = h * 0.08f
        // 网页视频用专属程序化封面，不走位图/角标。
        if (kind == "webvideo") {
            // An accent of 0 means the colour is derived from fileName instead.
            VideoCardPainter.draw(
                canvas, b.left.toFloat(), b.top.toFloat(), w.toFloat(), h.toFloat(), label, fileName, playHint,
                if (accent != 0) accent else VideoCardPainter.accentOf(fileName),
            )
            return
        }
        val rect = RectF(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
        // Every exit after this save must restore; the link branch and the end of the method both
        // do.
        canvas.save()
        // Clips to the bounds so the overflow of the center-cropped bitmap is cut off.
        canvas.clipRect(rect)
        canvas.drawRoundRect(rect, r, r, bgPaint)

        // 外链：渲染为卡片预览（徽标 + 标题 + URL 副行）。
        if (kind == "link") {
            drawLinkCard(canvas, b.left.toFloat(), b.top.toFloat(), w.toFloat(), h.toFloat(), r)
            canvas.restore()
            return
        }

        val bmp = bitmap
        // A bitmap with zero width or height falls back to the placeholder, which also keeps the
        // scale divisions away from zero.
        if (bmp != null && bmp.width > 0 && bmp.height > 0) {
            // CenterCrop：等比放大填满，裁切超出部分。
            val scale = maxOf(w.toFloat() / bmp.width, h.toFloat() / bmp.height)
            val dw = bmp.width * scale
            val dh = bmp.height * scale
            val dl = b.left + (w - dw) / 2f
            val dt = b.top + (h - dh) / 2f
            canvas.drawBitmap(bmp, Rect(0, 0, bmp.width, bmp.height), RectF(dl, dt, dl + dw, dt + dh), bitmapPaint)
        } else {
            // 占位：居中一枚圆形标记。
            val cx = b.left + w / 2f
            // The placeholder sits at 42% of the height, a little above center.
            val cy = b.top + h * 0.42f
            canvas.drawCircle(cx, cy, h * 0.16f, cardPaint)
        }
        // 视频：居中播放徽标（网页视频已在上面提前返回）。
        if (kind == "video") {
            val cx = b.left + w / 2f
            val cy = b.top + h / 2f
            // The badge radius is 18% of the height; the triangle's tip is at cx + s and its back
            // edge at cx - 0.7s.
            val pr = h * 0.18f
            canvas.drawCircle(cx, cy, pr, badgePaint)
            val s = pr * 0.42f
            val tri = Path().apply {
                moveTo(cx - s * 0.7f, cy - s)
                lineTo(cx + s, cy)
                lineTo(cx - s * 0.7f, cy + s)
                close()
            }
            canvas.drawPath(tri, playPaint)
        }

        // 底部角标：类型 + 文件名（半透明带）。
        val bar = h * 0.2f
        val barTop = b.bottom - bar
        canvas.drawRect(RectF(b.left.toFloat(), barTop, b.right.toFloat(), b.bottom.toFloat()), badgePaint)
        textPaint.textSize = bar * 0.46f
        // Names over 28 characters keep 27 plus an ellipsis. This counts characters, not measured
        // width.
        val name = if (fileName.length > 28) fileName.take(27) + "…" else fileName
        canvas.drawText("$label · $name", b.left + r, barTop + bar * 0.68f, textPaint)
        canvas.restore()
    }

    /** 外链卡片：左侧圆形徽标（品牌色底 + 白色三角），右侧“标题 / URL 副行”（均省略号）。 */
    private fun drawLinkCard(canvas: Canvas, left: Float, top: Float, w: Float, h: Float, r: Float) {
        // An accent of 0 falls back to the same blue as cardPaint.
        val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (accent != 0) accent else 0xFF2C5FD0.toInt()
        }
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1F2733.toInt(); textSize = h * 0.24f; isFakeBoldText = true
        }
        val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF7A8494.toInt(); textSize = h * 0.17f
        }
        // 徽标：左侧居中圆 + 白色三角
        val cr = h * 0.26f
        val cx = left + r + cr
        val cy = top + h / 2f
        canvas.drawCircle(cx, cy, cr, accentPaint)
        val arrow = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }
        val s = cr * 0.42f
        val tri = Path().apply {
            moveTo(cx - s * 0.7f, cy - s); lineTo(cx + s, cy); lineTo(cx - s * 0.7f, cy + s); close()
        }
        canvas.drawPath(tri, arrow)
        // 文本区
        val tx = cx + cr + r
        // Width left after the badge, a gap of r and the right inset; a negative value clamps to
        // 0, which ellipsize treats as no limit and returns the full text.
        val avail = (left + w - r - tx).coerceAtLeast(0f)
        val titleTxt = ellipsize(label, titlePaint, avail)
        val subTxt = ellipsize(fileName, subPaint, avail)
        canvas.drawText(titleTxt, tx, cy - h * 0.04f, titlePaint)
        canvas.drawText(subTxt, tx, cy + h * 0.22f, subPaint)
    }

    /**
     * Drops one character at a time until text plus ellipsis fits the measured width, always
     * keeping at least one character, even if that still overflows.
     */
    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (maxWidth <= 0f || paint.measureText(text) <= maxWidth) return text
        var end = text.length
        while (end > 1 && paint.measureText(text.take(end) + "…") > maxWidth) end--
        return text.take(end) + "…"
    }

    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}
    /**
     * Translucent, because the rounded corners and the semi-transparent strip leave pixels
     * uncovered.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
