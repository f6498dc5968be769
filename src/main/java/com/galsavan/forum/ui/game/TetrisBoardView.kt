/*
 * Draws a 10×20 falling-block board whose state comes from outside: render() stores the stacked
 * grid, the active piece, the ghost cells and next-piece data, then invalidates. onDraw paints in
 * a fixed order: background, border, grid, stacked cells, ghost outlines, active piece, flash and
 * pulse overlays, vignette, and the over/paused banner. configure() picks the skin, the block
 * style and glow, and flash()/pulse() start timed effects that onDraw keeps redrawing and
 * decaying. Touches pass through a GestureDetector that turns taps, double taps, downward flings
 * and accumulated drag distance into string commands on onGesture. The companion holds the grid
 * size, the per-piece rotation tables and the kick offsets.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.galsavan.forum.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** 经典俄罗斯方块棋盘：10×20，7 种方块，手势转成旋转/移动/软落/硬落，绘制幽灵块，保存下一块预览。
 *  皮肤 / 砖块样式 / 霓虹发光与棋盘同屏联动。边框描边、背景渐变与辉光、
 *  放置锁定的边框脉冲、消行 / 升级时棋盘扫光与闪烁——发光跟皮肤的 glow 色。 */
class TetrisBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * The skin index goes to GameSkin.theme and GameSkin.color. block picks the fill in drawCell:
     * 1 is a gradient, 2 is glass, and anything else is flat, but the top highlight strip is drawn
     * for every non-zero value.
     */
    private var skin = 0
    private var block = 0
    /**
     * glow gates the top halo, the active-piece shadow, the flash, the pulse and the vignette, and
     * it sets the ghost colour.
     */
    private var glow = true

    fun configure(skinIndex: Int, blockStyle: Int, glowOn: Boolean) {
        skin = skinIndex; block = blockStyle; glow = glowOn
        // Clearing both effects matters because the redraw loop at the end of onDraw checks msLeft
        // and pulse without checking glow, so leftover values would keep posting frames.
        if (!glowOn) { flashUntil = 0L; pulse = 0f }
        invalidate()
    }

    /** 消行/升级扫光的截止时间戳；pulse 为边框脉冲强度，逐帧衰减到 0 */
    private var flashUntil = 0L
    /**
     * Each frame that draws with pulse above 0.01 multiplies it by 0.88. Starting from 1 it falls
     * below 0.01 after about 37 frames, roughly 0.6 s at the 16 ms delay.
     */
    private var pulse = 0f
    /**
     * flash(500) sets the deadline 500 ms ahead. The overlay alpha stays at 127 until 320 ms
     * remain, then fades, for example to 63 with 160 ms left.
     */
    fun flash(ms: Long) { if (!glow) return; flashUntil = System.currentTimeMillis() + ms; pulse = 1f; invalidate() }
    fun pulse() { if (!glow) return; pulse = 1f; invalidate() }

    /**
     * Commands are fired synchronously from the gesture callbacks, and nothing is sent while this
     * is null.
     */
    var onGesture: ((String) -> Unit)? = null  // left/right/rotate/down/drop

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * board is indexed by row, with row 0 at the top; 0 means empty, and any other value is a
     * colour index. Every present row must hold at least COLS entries, or onDraw throws.
     */
    private var board: List<IntArray> = emptyList()
    /**
     * active, ghost and nextCells hold (col, row) board cells, not pixels.
     */
    private var active: List<Pair<Int, Int>> = emptyList()
    private var activeColor = 0
    private var ghost: List<Pair<Int, Int>> = emptyList()
    private var nextCells: List<Pair<Int, Int>> = emptyList()
    private var nextColor = 0
    private var isOver = false
    private var isPaused = false

    /**
     * All state is replaced at once and stored as passed, then a single invalidate schedules the
     * redraw.
     */
    fun render(
        board: List<IntArray>, active: List<Pair<Int, Int>>, activeColor: Int,
        ghost: List<Pair<Int, Int>>, nextCells: List<Pair<Int, Int>>, nextColor: Int,
        over: Boolean, paused: Boolean
    ) {
        this.board = board; this.active = active; this.activeColor = activeColor
        this.ghost = ghost; this.nextCells = nextCells; this.nextColor = nextColor
        isOver = over; isPaused = paused
        invalidate()
    }

    /**
     * These return the last values given to render; onDraw itself never draws the next piece.
     */
    fun nextPreviewCells() = nextCells
    fun nextPreviewColor() = nextColor

    /**
     * Width is the spec size. Height is the spec size when it is non-zero, otherwise it equals the
     * width, so an unspecified height of 0 gives a w×w square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        val desired = if (h > 0) {
            resolveSize(w, widthMeasureSpec)
        } else {
            resolveSize(w, widthMeasureSpec)
        }
        // 没有高度约束时高度取宽度
        setMeasuredDimension(desired, if (h > 0) resolveSize(h, heightMeasureSpec) else desired)
    }

    /**
     * Returns [cellSize, offsetX, offsetY]: the largest square cell that fits both axes, with the
     * board centred. For 540×1200, cs = min(54, 60) = 54, ox = 0 and oy = (1200 − 1080) / 2 = 60.
     */
    private fun geometry(): FloatArray {
        val cs = min(width.toFloat() / COLS, height.toFloat() / ROWS)
        val ox = (width - cs * COLS) / 2f
        val oy = (height - cs * ROWS) / 2f
        return floatArrayOf(cs, ox, oy)
    }

    override fun onDraw(canvas: Canvas) {
        // The theme is looked up on every frame, so a configure() call shows on the next draw.
        val t = GameSkin.theme(skin)
        val (cs, ox, oy) = geometry()
        val w = width.toFloat(); val h = height.toFloat()
        val bl = ox; val bt = oy; val bw = cs * COLS; val bh = cs * ROWS

        // ── 底层：渐变背景 + 顶部中央霓虹辉光 ──
        paint.shader = LinearGradient(0f, 0f, 0f, h, t.bg1, t.bg2, Shader.TileMode.CLAMP)
        // The single shared paint is reused by every later step, so its shader is cleared after
        // each shaded draw; otherwise the following fills would repeat the gradient.
        paint.style = Paint.Style.FILL; canvas.drawRect(0f, 0f, w, h, paint); paint.shader = null
        if (glow) {
            // The halo is centred above the top edge (y = −10% of the height) with a radius of 68%
            // of the height, fading from the lamp colour at alpha 64 to transparent.
            paint.shader = RadialGradient(
                w * 0.5f, -h * 0.10f, h * 0.68f,
                Color.argb(64, Color.red(t.lamp), Color.green(t.lamp), Color.blue(t.lamp)),
                Color.TRANSPARENT, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, w, h, paint); paint.shader = null
        }

        // 棋盘边框描边（半透明 glow 色），圆角
        val boardRect = RectF(bl, bt, bl + bw, bt + bh)
        paint.style = Paint.Style.STROKE
        // The border is at least 2 px wide and otherwise 9% of a cell, so cs = 54 gives 4.86 px.
        paint.strokeWidth = max(2f, cs * 0.09f)
        paint.color = Color.argb(150, Color.red(t.glow), Color.green(t.glow), Color.blue(t.glow))
        canvas.drawRoundRect(boardRect, cs * 0.12f, cs * 0.12f, paint)

        // 网格线（细）
        paint.strokeWidth = 1f
        paint.color = t.grid
        // The inclusive ranges give 11 vertical and 21 horizontal lines, so the outer edges are
        // drawn too.
        for (c in 0..COLS) canvas.drawLine(bl + c * cs, bt, bl + c * cs, bt + bh, paint)
        for (r in 0..ROWS) canvas.drawLine(bl, bt + r * cs, bl + bw, bt + r * cs, paint)

        // 已堆叠的格
        for (r in 0 until ROWS) {
            // Missing rows are skipped, so a short or empty board just draws fewer cells.
            val row = board.getOrNull(r) ?: continue
            for (c in 0 until COLS) {
                val v = row[c]; if (v == 0) continue
                drawCell(canvas, bl + c * cs, bt + r * cs, cs, v, false, false)
            }
        }

        // 幽灵块（发光模式下 glow 色轮廓，否则灰色轮廓）
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = max(2f, cs * 0.075f)
        paint.color = if (glow) Color.argb(150, Color.red(t.glow), Color.green(t.glow), Color.blue(t.glow))
                      else Color.argb(110, 148, 163, 184)
        // Ghost outlines are drawn after the stack and before the active piece, so the piece
        // covers them where they overlap. Each outline is inset 13% of a cell from its edges.
        for ((c, r) in ghost) {
            val rect = RectF(bl + c * cs + cs * 0.13f, bt + r * cs + cs * 0.13f,
                bl + (c + 1) * cs - cs * 0.13f, bt + (r + 1) * cs - cs * 0.13f)
            canvas.drawRoundRect(rect, cs * 0.16f, cs * 0.16f, paint)
        }

        // 活动块（实体立体感）
        for ((c, r) in active) drawCell(canvas, bl + c * cs, bt + r * cs, cs, activeColor, false, true)

        // 消行/升级扫光（仅发光模式）——半透明高光覆盖棋盘，渐隐
        val msLeft = flashUntil - System.currentTimeMillis()
        // msLeft is computed outside the glow check because the redraw loop after the banner reads
        // it as well.
        if (glow) {
            if (msLeft > 0) {
                // Alpha is capped at half and falls linearly only over the last 320 ms; at 80 ms
                // left, a = 0.25 × 0.5 = 0.125, giving alpha 31.
                val a = (min(1f, msLeft / 320f)) * 0.5f
                paint.style = Paint.Style.FILL
                paint.color = Color.argb((255 * a).toInt(), Color.red(t.flash), Color.green(t.flash), Color.blue(t.flash))
                canvas.drawRoundRect(boardRect, cs * 0.12f, cs * 0.12f, paint)
            }
            // 放置锁定脉冲：边框上额外一圈发光，衰减
            if (pulse > 0.01f) {
                paint.style = Paint.Style.STROKE
                // At full pulse with cs = 54 the extra ring is 54 × 0.30 + 3 = 19.2 px wide at
                // alpha 210, and it shrinks toward 3 px as pulse decays.
                paint.strokeWidth = cs * 0.30f * pulse + 3f
                paint.color = Color.argb((210 * pulse).toInt(), Color.red(t.glow), Color.green(t.glow), Color.blue(t.glow))
                canvas.drawRoundRect(boardRect, cs * 0.12f, cs * 0.12f, paint)
            }
        }

        // 暗角（发光模式下跟皮肤）
        if (glow && t.vignette > 0) {
            // The vignette alpha comes from the theme. The centre is transparent and darkens out
            // to 86% of the height, so it is skipped when the value is 0.
            paint.style = Paint.Style.FILL
            paint.shader = RadialGradient(w / 2f, h / 2f, h * 0.86f, Color.TRANSPARENT,
                Color.argb(t.vignette, 0, 0, 0), Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, w, h, paint); paint.shader = null
        }

        // The banner is drawn last so it covers the board. The band spans 42–58% of the height,
        // and the text baseline sits at 52.5%.
        if (isOver || isPaused) {
            paint.shader = null; paint.style = Paint.Style.FILL
            paint.color = Color.argb(225, 8, 12, 22)
            canvas.drawRect(0f, h * 0.42f, w, h * 0.58f, paint)
            paint.color = Color.WHITE
            paint.textSize = cs * 1.05f
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(if (isOver) resources.getString(R.string.games_over) else resources.getString(R.string.games_paused),
                w / 2f, h * 0.525f, paint)
        }

        // 动画进行中时继续重绘直到衰减完
        if (msLeft > 0 || pulse > 0.01f) { pulse *= 0.88f; postInvalidateDelayed(16) }
    }

    /** 实体方块：按风格填充（平涂/渐变/玻璃）+ 内描边 + 顶部高光 + 活动块外发光 */
    private fun drawCell(canvas: Canvas, x: Float, y: Float, cs: Float, colorVal: Int, toMini: Boolean, main: Boolean) {
        // Clamping maps any non-zero value to one of the seven skin colours, so out-of-range
        // entries still draw.
        val base = GameSkin.color(skin, colorVal.coerceIn(1, 7))
        val inset = cs * 0.07f
        val r = RectF(x + inset, y + inset, x + cs - inset, y + cs - inset)
        val rad = cs * 0.17f
        // The shadow glow applies only to active-piece cells with glow on. It is cleared right
        // after the fill, so the outline and highlight carry no shadow.
        if (glow && main && !toMini) paint.setShadowLayer(cs * 0.45f, 0f, 0f, Color.argb(150, Color.red(GameSkin.theme(skin).glow), Color.green(GameSkin.theme(skin).glow), Color.blue(GameSkin.theme(skin).glow)))
        paint.style = Paint.Style.FILL
        when (block) {
            GameSkin.BLOCK_MATTE -> { // GRADIENT：上亮下暗
                paint.shader = LinearGradient(x, y, x, y + cs, GameSkin.shade(base, 0.24f), GameSkin.shade(base, -0.24f), Shader.TileMode.CLAMP)
            }
            GameSkin.BLOCK_GOLD -> { // GLASS：顶部高光 → 中部主色 → 底部渐暗，顶部白高光带在下方叠
                // The five colours sit at stops 0, 0.30, 0.55, 0.78 and 1 down the full cell
                // height, with the base colour at 55%.
                paint.shader = LinearGradient(x, y, x, y + cs, intArrayOf(GameSkin.shade(base, 0.72f), GameSkin.shade(base, 0.30f), base, GameSkin.shade(base, -0.30f), GameSkin.shade(base, -0.48f)), floatArrayOf(0f, 0.30f, 0.55f, 0.78f, 1f), Shader.TileMode.CLAMP)
            }
            else -> { paint.shader = null; paint.color = base }
        }
        canvas.drawRoundRect(r, rad, rad, paint)
        paint.shader = null; paint.clearShadowLayer()
        // 描边：玻璃风格用暖色，其余用半透明白
        paint.style = Paint.Style.STROKE
        // The outline is 4.5% of a cell, at least 1 px, and drawn on the same rect as the fill.
        paint.strokeWidth = if (toMini) 1f else max(1f, cs * 0.045f)
        paint.color = if (block == GameSkin.BLOCK_GOLD) Color.argb(190, 255, 224, 150) else Color.argb(120, 255, 255, 255)
        canvas.drawRoundRect(r, rad, rad, paint)
        if (block != GameSkin.BLOCK_PLAIN && !toMini) {
            paint.style = Paint.Style.FILL; paint.color = Color.argb(85, 255, 255, 255)
            // The highlight strip runs 0.6·rad in from each side and from 0.4·rad to 1.1·rad below
            // the top. With cs = 54 (rad 9.18) it is about 6.4 px tall.
            canvas.drawRoundRect(RectF(r.left + rad * 0.6f, r.top + rad * 0.4f, r.right - rad * 0.6f, r.top + rad * 1.1f), rad * 0.4f, rad * 0.4f, paint)
        }
        // Leaves the shared paint in FILL style for whatever draws next.
        paint.style = Paint.Style.FILL
    }

    // ── 手势 ──
    private var dxAcc = 0f
    /**
     * These hold drag distance since the last down, in pixels. Remainders carry over, so one move
     * fires per full cell of travel, whatever the drag speed.
     */
    private var dyAcc = 0f
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown is needed for the detector to deliver the later scroll and
        // fling events; it also resets both accumulators.
        override fun onDown(e: MotionEvent): Boolean { dxAcc = 0f; dyAcc = 0f; return true }
        // A confirmed single tap arrives only after the double-tap timeout, so a double tap sends
        // "drop" without also sending "rotate".
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean { onGesture?.invoke("rotate"); return true }
        override fun onDoubleTap(e: MotionEvent): Boolean { onGesture?.invoke("drop"); return true }
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            // A drop needs a downward speed above 900 px/s that is more than 1.2× the horizontal
            // speed. Other flings return false and send nothing.
            if (vy > 900 && abs(vy) > abs(vx) * 1.2f) { onGesture?.invoke("drop"); return true }
            return false
        }
        // Scroll distances are the previous position minus the current one, so a positive dx
        // (finger moving left) sends "left". With cs = 54, dragging 120 px right adds −120, fires
        // "right" twice and keeps −12.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val cs = geometry()[0]
            // Before layout cs is 0, and without this return the while loop would never end,
            // because |dxAcc| ≥ 0 always holds and subtracting 0 changes nothing.
            if (cs <= 0f) return true
            dxAcc += dx
            while (abs(dxAcc) >= cs) {
                if (dxAcc > 0) onGesture?.invoke("left") else onGesture?.invoke("right")
                dxAcc -= if (dxAcc > 0) cs else -cs
            }
            dyAcc += dy
            // Only downward travel (negative dy) sends "down". Upward drags just raise dyAcc and
            // send nothing.
            while (dyAcc <= -cs) { onGesture?.invoke("down"); dyAcc += cs }
            return true
        }
    })

    /**
     * Every event is claimed so the detector sees the whole gesture. performClick on ACTION_UP
     * keeps the standard click and accessibility path.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }
    override fun performClick(): Boolean { super.performClick(); return true }

    companion object {
        /**
         * These sizes drive geometry(), the grid lines and the cell loops in onDraw.
         */
        const val COLS = 10
        const val ROWS = 20

        // 形状：每种 4 个旋转态，每态 4 个 [col,row] 相对单元。
        // 坐标基于 4×4 包围盒。
        val TYPES = arrayOf("I", "J", "L", "O", "S", "T", "Z")
        /**
         * Indexed as SHAPES[type][rotation][cell] in TYPES order, each cell a (col, row) inside
         * the 4×4 box. O repeats the same state four times, so rotating it changes nothing.
         */
        val SHAPES: Array<Array<Array<Pair<Int, Int>>>> = arrayOf(
            // ── I ──
            arrayOf(
                arrayOf(0 to 1, 1 to 1, 2 to 1, 3 to 1),
                arrayOf(2 to 0, 2 to 1, 2 to 2, 2 to 3),
                arrayOf(0 to 2, 1 to 2, 2 to 2, 3 to 2),
                arrayOf(1 to 0, 1 to 1, 1 to 2, 1 to 3)
            ),
            // ── J ──
            arrayOf(
                arrayOf(0 to 0, 0 to 1, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 2 to 0, 1 to 1, 1 to 2),
                arrayOf(0 to 1, 1 to 1, 2 to 1, 2 to 2),
                arrayOf(1 to 0, 1 to 1, 0 to 2, 1 to 2)
            ),
            // ── L ──
            arrayOf(
                arrayOf(2 to 0, 0 to 1, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 1 to 1, 1 to 2, 2 to 2),
                arrayOf(0 to 1, 1 to 1, 2 to 1, 0 to 2),
                arrayOf(0 to 0, 1 to 0, 1 to 1, 1 to 2)
            ),
            // ── O ──
            arrayOf(
                arrayOf(1 to 0, 2 to 0, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 2 to 0, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 2 to 0, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 2 to 0, 1 to 1, 2 to 1)
            ),
            // ── S ──
            arrayOf(
                arrayOf(1 to 0, 2 to 0, 0 to 1, 1 to 1),
                arrayOf(1 to 0, 1 to 1, 2 to 1, 2 to 2),
                arrayOf(1 to 1, 2 to 1, 0 to 2, 1 to 2),
                arrayOf(0 to 0, 0 to 1, 1 to 1, 1 to 2)
            ),
            // ── T ──
            arrayOf(
                arrayOf(1 to 0, 0 to 1, 1 to 1, 2 to 1),
                arrayOf(1 to 0, 1 to 1, 2 to 1, 1 to 2),
                arrayOf(0 to 1, 1 to 1, 2 to 1, 1 to 2),
                arrayOf(1 to 0, 0 to 1, 1 to 1, 1 to 2)
            ),
            // ── Z ──
            arrayOf(
                arrayOf(0 to 0, 1 to 0, 1 to 1, 2 to 1),
                arrayOf(2 to 0, 1 to 1, 2 to 1, 1 to 2),
                arrayOf(0 to 1, 1 to 1, 1 to 2, 2 to 2),
                arrayOf(1 to 0, 0 to 1, 1 to 1, 0 to 2)
            )
        )

        /** 旋转踢墙偏移 */
        val KICKS = arrayOf(0 to 0, -1 to 0, 1 to 0, -2 to 0, 2 to 0, 0 to -1, -1 to -1, 1 to -1, 0 to -2)
    }
}
