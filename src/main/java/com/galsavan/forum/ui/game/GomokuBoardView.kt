/*
 * Draws a square 15×15 Gomoku board and turns taps into cell coordinates. The activity sets board,
 * winCells, lastMove, hintCell and interactive, then calls refresh, which invalidates the view so
 * onDraw repaints from those fields. onSizeChanged works out the margin off and the spacing cell.
 * Both drawing (through x and y) and touch mapping use these values, so taps line up with the
 * drawn intersections. A tap is reported through onCell only when the view is interactive and the
 * target intersection is empty.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class GomokuBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Indexed [row][column]. A value of 0 is empty, 1 is drawn as a dark stone and 2 as a white
     * stone.
     */
    var board: Array<IntArray> = GomokuEngine.createBoard()
    var interactive = false
    /**
     * Only the first and last entries are used, to draw a single segment, so the list is expected
     * to be ordered along the line.
     */
    var winCells: List<Pair<Int, Int>> = emptyList()
    var lastMove: Pair<Int, Int>? = null
    var hintCell: Pair<Int, Int>? = null   // hint ring
    var onCell: ((Int, Int) -> Unit)? = null

    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cell = 0f
    private var off = 0f

    /**
     * Forces a square view, using the smaller of the two offered sizes.
     */
    override fun onMeasure(w: Int, h: Int) {
        val size = minOf(MeasureSpec.getSize(w), MeasureSpec.getSize(h))
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        // Fifteen lines leave 14 gaps. For example, a width of 1000 gives off = 55 and cell =
        // (1000 − 110) / 14 ≈ 63.57.
        off = w * 0.055f
        cell = (w - off * 2) / 14
    }

    /**
     * Columns map to x and rows map to y. Indices 0 to 14 fall exactly on the grid lines.
     */
    private fun x(c: Int) = off + c * cell
    private fun y(r: Int) = off + r * cell

    override fun onDraw(c: Canvas) {
        val w = width.toFloat()
        // wood background
        p.shader = LinearGradient(0f, 0f, w, w, 0xFFF6DFB2.toInt(), 0xFFE7C489.toInt(), Shader.TileMode.CLAMP)
        c.drawRect(0f, 0f, w, w, p); p.shader = null

        // grid
        p.color = 0xFF8A6038.toInt(); p.strokeWidth = 1.6f; p.style = Paint.Style.STROKE
        for (i in 0 until GomokuEngine.SIZE) {
            c.drawLine(x(0), y(i), x(14), y(i), p)
            c.drawLine(x(i), y(0), x(i), y(14), p)
        }
        p.strokeWidth = 3f
        c.drawRect(x(0), y(0), x(14), y(14), p)
        p.style = Paint.Style.FILL; p.color = 0xFF8A6038.toInt()
        val stars = listOf(3, 7, 11)
        // Marks the nine star points where rows and columns 3, 7 and 11 cross.
        for (r in stars) for (cc in stars) c.drawCircle(x(cc), y(r), 4.2f, p)

        // win line
        if (winCells.size >= 2) {
            p.color = 0xFFFFC53D.toInt()
            p.strokeWidth = 9f; p.style = Paint.Style.STROKE
            c.drawLine(
                x(winCells.first().second), y(winCells.first().first),
                x(winCells.last().second), y(winCells.last().first), p
            )
            p.style = Paint.Style.FILL
        }

        // A radius of 0.45 cell leaves a small gap between neighbouring stones.
        val r = cell * 0.45f
        for (rr in 0 until GomokuEngine.SIZE) for (cc in 0 until GomokuEngine.SIZE) {
            val v = board[rr][cc]
            if (v == 0) continue
            val cx = x(cc); val cy = y(rr)
            p.shader = null; p.style = Paint.Style.FILL
            // The shadow is drawn offset and before the stone, so the stone covers most of it.
            p.color = 0x66000000; c.drawCircle(cx + 1.8f, cy + 3.4f, r, p)
            p.shader = if (v == 1)
                RadialGradient(cx, cy, r, 0xFF0A0A0A.toInt(), 0xFF000000.toInt(), Shader.TileMode.CLAMP)
            else
                RadialGradient(cx, cy, r, 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), Shader.TileMode.CLAMP)
            c.drawCircle(cx, cy, r, p); p.shader = null
            p.color = 0xFF4A3420.toInt(); p.style = Paint.Style.STROKE; p.strokeWidth = 2.2f
            c.drawCircle(cx, cy, r, p); p.style = Paint.Style.FILL
            p.color = if (v == 1) 0x66FFFFFF.toInt() else 0xFFFFFFFF.toInt()
            c.drawCircle(cx - r * 0.28f, cy - r * 0.32f, r * 0.18f, p)
        }

        // The last-move marker is drawn after all stones, so it sits on top of the stone it marks.
        lastMove?.let { (lr, lc) ->
            p.color = 0xFFEF4444.toInt(); p.style = Paint.Style.FILL
            c.drawCircle(x(lc), y(lr), r * 0.22f, p)
            p.style = Paint.Style.STROKE; p.strokeWidth = 2f
            c.drawCircle(x(lc), y(lr), r * 0.55f, p)
            p.style = Paint.Style.FILL
        }
        hintCell?.let { (hr, hc) ->
            p.color = 0xFF3A7AF3.toInt(); p.style = Paint.Style.STROKE; p.strokeWidth = 4f
            c.drawCircle(x(hc), y(hr), r * 0.8f, p)
            p.style = Paint.Style.FILL
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!interactive) return true
        if (e.action == MotionEvent.ACTION_UP) {
            // Rounding snaps the tap to the nearest intersection. For example, with off 55 and
            // cell 63.57, a tap at x = 120 gives 65 / 63.57 ≈ 1.02, which is column 1.
            val c = ((e.x - off) / cell).roundToInt()
            val r = ((e.y - off) / cell).roundToInt()
            // Taps that map outside the grid near the edges, and taps on occupied cells, are
            // ignored.
            if (r in 0 until GomokuEngine.SIZE && c in 0 until GomokuEngine.SIZE &&
                board[r][c] == 0
            ) onCell?.invoke(r, c)
        }
        // The method returns true even when the view is not interactive, so the gesture is
        // consumed and ACTION_UP still arrives here.
        return true
    }

    fun refresh() = invalidate()
}

// Setter forms of the properties above, for callers that set the board view's state by call.
fun GomokuBoardView.setOnCell(v: ((Int, Int) -> Unit)?) { onCell = v }
fun GomokuBoardView.setBoard(v: Array<IntArray>) { board = v }
fun GomokuBoardView.setInteractive(v: Boolean) { interactive = v }
