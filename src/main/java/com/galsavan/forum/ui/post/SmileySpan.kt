/*
 * Draws a smiley as a fixed square of sizePx pixels. Construction starts an image load on the main
 * dispatcher, and the fetch itself runs on IO. Until the load succeeds, draw paints a filled
 * placeholder square. On success the drawable is stored and onLoaded runs on the main thread so
 * the host can redraw. A failed load only clears the loading flag and leaves the placeholder in
 * place.
 */
package com.galsavan.forum.ui.post

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.galsavan.forum.data.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 在正文中呈现表情图的 Span：构造时加载表情图，未加载到时画占位块，加载完成后回调 [onLoaded]。 */
class SmileySpan(
    val code: String,
    private val context: Context,
    private val sizePx: Int,
    private val onLoaded: () -> Unit,
) : ReplacementSpan() {
    private var drawable: Drawable? = null
    private var loading = false

    init { load() }

    private fun load() {
        // Guards against starting a second load while one is in flight or after an image is
        // already held.
        if (loading || drawable != null) return
        val url = AppConfig.smileyUrl(code)
        // With an empty URL no load ever starts, so the placeholder square stays.
        if (url.isEmpty()) return
        loading = true
        CoroutineScope(Dispatchers.Main).launch {
            val d = withContext(Dispatchers.IO) {
                val req = ImageRequest.Builder(context).data(url).build()
                val result = Coil.imageLoader(context).execute(req)
                (result as? SuccessResult)?.drawable
            }
            loading = false
            if (d != null) {
                d.setBounds(0, 0, sizePx, sizePx)
                drawable = d
                onLoaded()
            }
        }
    }

    /**
     * The width is always sizePx, and fm is left untouched, so the line height keeps the font's
     * metrics.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = sizePx

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val d = drawable
        // 让表情图在行里大致垂直居中
        val fm = paint.fontMetricsInt
        // Example: ascent -20 and descent 5 give mid = y - 7.5, and with sizePx 24 the square's
        // top is y - 19.5.
        val mid = y + (fm.ascent + fm.descent) / 2f
        val left = x
        val top2 = mid - sizePx / 2f
        if (d == null) {
            // 占位块
            val old = paint.color
            paint.color = 0xFFD7DBE3.toInt()
            canvas.drawRect(left, top2, left + sizePx, top2 + sizePx, paint)
            // The paint is shared with text drawing, so its colour is restored after the
            // placeholder is painted.
            paint.color = old
            return
        }
        d.setBounds(left.toInt(), top2.toInt(), (left + sizePx).toInt(), (top2 + sizePx).toInt())
        d.draw(canvas)
    }
}
