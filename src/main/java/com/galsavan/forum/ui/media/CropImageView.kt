/*
 * The crop screen's image view: draws a bitmap under a fixed crop frame of the given aspect ratio
 * (width / height), centred in the view, with the area outside the frame dimmed. One finger moves
 * the image, two fingers zoom it. The image always covers the whole frame: it is never smaller
 * than the frame and never moved so that an edge of the frame leaves the image, so cropRect always
 * lies inside the bitmap. reset puts the image back to the smallest scale that covers the frame,
 * centred.
 */
package com.galsavan.forum.ui.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    /**
     * Maps bitmap pixels to view coordinates: reset sets it outright, and pan and zoom change it
     * with post-translations and post-scales, each followed by clamp.
     */
    private val matrix = Matrix()
    private val frame = RectF()
    /**
     * Tracks the scale that matrix holds, because the scale is only changed through reset or zoom;
     * zoom keeps it within minScale to minScale * MAX_ZOOM.
     */
    private var scale = 1f
    /**
     * Set by reset to the smallest scale at which the bitmap covers the frame on both axes.
     */
    private var minScale = 1f
    private var lastX = 0f
    private var lastY = 0f

    /** 裁剪框宽高比（宽 / 高）；≤0 时按图片自身比例。 */
    var aspect: Float = 1f
        set(value) { field = value; reset() }

    private val dim = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 2 * resources.displayMetrics.density
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoom(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    fun setBitmap(bm: Bitmap) {
        bitmap = bm
        reset()
    }

    /** 恢复初始：刚好铺满裁剪框、居中。 */
    fun reset() {
        val bm = bitmap ?: return
        // The view has no size before its first layout, so this returns early; onSizeChanged calls
        // reset again once there is a size.
        if (width == 0 || height == 0) return
        val pad = 16 * resources.displayMetrics.density
        val availW = width - 2 * pad
        val availH = height - 2 * pad
        val ratio = if (aspect > 0f) aspect else bm.width.toFloat() / bm.height
        // Fits the frame inside the padded area, e.g. 1080x1920 at density 2: pad 32, avail
        // 1016x1856; aspect 1 gives a 1016 square, and aspect 0 with a 4000x3000 bitmap gives
        // ratio 1.333 and a 1016x762 frame.
        val fw = min(availW, availH * ratio)
        val fh = fw / ratio
        frame.set((width - fw) / 2, (height - fh) / 2, (width + fw) / 2, (height + fh) / 2)
        // The larger ratio is taken, so the image fills the frame on one axis and overflows it on
        // the other, e.g. 2000x1000 in a 1016 square: max(0.508, 1.016) = 1.016, so the image is
        // 2032x1016.
        minScale = max(fw / bm.width, fh / bm.height)
        scale = minScale
        matrix.setScale(scale, scale)
        matrix.postTranslate(frame.centerX() - bm.width * scale / 2, frame.centerY() - bm.height * scale / 2)
        invalidate()
    }

    /** 裁剪框在原图中的像素区域（始终落在图片范围内）。 */
    fun cropRect(): Rect {
        val bm = bitmap ?: return Rect()
        val inverse = Matrix().also { matrix.invert(it) }
        // Runs the frame back through the inverted matrix to get its area in bitmap pixels.
        val r = RectF(frame).also { inverse.mapRect(it) }
        val out = Rect(r.left.roundToInt(), r.top.roundToInt(), r.right.roundToInt(), r.bottom.roundToInt())
        // Rounding can put an edge a pixel outside the bitmap, and the intersection trims it back
        // into 0..width, 0..height.
        out.intersect(0, 0, bm.width, bm.height)
        return out
    }

    /** 按裁剪框裁出的新图；没有图片或框为空时为 null。 */
    fun crop(): Bitmap? {
        val bm = bitmap ?: return null
        val r = cropRect()
        // An empty area, for example before any layout, gives null so that createBitmap is never
        // called with a zero size.
        if (r.width() <= 0 || r.height() <= 0) return null
        return Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reset()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event first so it can follow pinches; the branches below
        // only deal with panning.
        scaler.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_DOWN -> {
                // 换手指后以剩余手指为基准，避免跳动
                val keep = if (event.actionIndex == 0 && event.pointerCount > 1) 1 else 0
                lastX = event.getX(keep); lastY = event.getY(keep)
            }
            // The image is only panned with a single pointer and no pinch running, so a pan and a
            // pinch never both move it.
            MotionEvent.ACTION_MOVE -> if (!scaler.isInProgress && event.pointerCount == 1) {
                matrix.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x; lastY = event.y
                clamp()
            }
        }
        return true
    }

    private fun zoom(factor: Float, fx: Float, fy: Float) {
        // Example: minScale 0.5, scale 2.4, factor 1.1 gives 2.64, capped at 2.5; the factor
        // applied is then 2.5 / 2.4 ≈ 1.042, so scale and matrix stay in step.
        val next = (scale * factor).coerceIn(minScale, minScale * MAX_ZOOM)
        val f = next / scale
        scale = next
        // Scaling about the focus point keeps the spot between the fingers still on screen.
        matrix.postScale(f, f, fx, fy)
        clamp()
    }

    /** 把图片挪回到完全覆盖裁剪框的位置。 */
    private fun clamp() {
        val bm = bitmap ?: return
        val img = RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat()).also { matrix.mapRect(it) }
        // When the image is at least as large as the frame, only one side of an axis can be inside
        // the frame at a time; e.g. img.left 30 and frame.left 20 give dx -10.
        val dx = when {
            img.left > frame.left -> frame.left - img.left
            img.right < frame.right -> frame.right - img.right
            else -> 0f
        }
        val dy = when {
            img.top > frame.top -> frame.top - img.top
            img.bottom < frame.bottom -> frame.bottom - img.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bm = bitmap ?: return
        canvas.drawBitmap(bm, matrix, bitmapPaint)
        val outside = Path().apply {
            // Under EVEN_ODD the frame becomes a hole in the rectangle of the whole view, so only
            // the area outside the frame is dimmed.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        canvas.drawPath(outside, dim)
        canvas.drawRect(frame, border)
    }

    private companion object {
        const val MAX_ZOOM = 5f
    }
}
