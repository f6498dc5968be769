/*
 * Reserves a fixed widthPx by heightPx box inside text and paints a MediaPreviewDrawable into it.
 * getSize claims the space during layout, and draw places the drawable at the span's x and the
 * line top on every pass. setBitmap hands a loaded image to the drawable, then calls onLoaded so
 * the host can redraw.
 */
package com.galsavan.forum.ui.post

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * 单个媒体标签的行内占位 span：实例绑定在文本标记上，异步加载到位图后调用 [setBitmap]，
 * 由 onLoaded 通知外层重绘。
 */
class MediaSpan(
    /** 在文本里的标记符。 */
    val mark: String,
    private val kind: String,
    label: String,
    fileName: String,
    private val widthPx: Int,
    private val heightPx: Int,
    private val onLoaded: () -> Unit,
    /** 着色（0=默认，如网页视频按文件名定）。 */
    accentColor: Int = 0,
    /** 网页视频卡片上的主按钮文案。 */
    playHint: String = "",
) : ReplacementSpan() {
    private val preview = MediaPreviewDrawable(kind, label, fileName, accentColor, playHint)

    fun setBitmap(bitmap: Bitmap) {
        preview.bitmap = bitmap
        // onLoaded runs synchronously on whatever thread called setBitmap.
        onLoaded()
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?,
    ): Int {
        if (fm != null) {
            // Putting the whole box above the baseline makes the line at least heightPx tall.
            fm.ascent = -heightPx
            fm.descent = 0
            fm.top = -heightPx
            fm.bottom = 0
        }
        return widthPx
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val l = x.toInt()
        // Bounds are reset on each draw because x and top change with layout.
        preview.setBounds(l, top, l + widthPx, top + heightPx)
        preview.draw(canvas)
    }
}
