/*
 * Renders a Chinese chess board and turns taps into board coordinates. The host assigns the public
 * fields and then calls refresh to trigger a redraw. onMeasure fixes the margin and grid spacing
 * from the width, and both onDraw and onTouchEvent reuse those values. onDraw paints layers in
 * order: background, grid lines, river text, last-move, check and selection marks, legal-target
 * dots, then pieces. A single shared Paint is reset piece by piece between layers.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/** 中国象棋棋盘 View：画棋盘 + 棋子 + 选中/合法落点/末着高亮。点击回调 (行, 列)。 */
class ChessBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    // 渲染数据（由宿主设置后调用 refresh）
    var board: Array<IntArray> = ChineseChessEngine.initial()
    /**
     * Row and column of the selected point, ringed in yellow at a radius slightly larger than a
     * piece, so the ring shows around it.
     */
    var selected: Pair<Int, Int>? = null
    var legalTargets: List<Pair<Int, Int>> = emptyList()
    var lastMove: ChineseChessEngine.Move? = null
    var checkKing: Pair<Int, Int>? = null
    /**
     * A piece value v shows the character at index abs(v) - 1. For example, v = -3 shows
     * blackNames[2]. An index outside the string draws empty text.
     */
    var redNames: String = ""   // 按 abs(棋子值) - 1 取字
    var blackNames: String = ""
    var riverLeft: String = ""    // 楚河
    var riverRight: String = ""   // 汉界
    var interactive: Boolean = false
    var onCell: ((r: Int, c: Int) -> Unit)? = null

    /**
     * off and cell stay 0 until onMeasure runs, so drawing or touch handling before measurement
     * collapses every point onto the origin.
     */
    private var off = 0f      // 边距
    private var cell = 0f     // 格子大小

    private val p = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // 边距约为宽度的 5%，格子随宽度缩放
        off = w * 0.052f
        // Example: w = 1000 gives off = 52 and cell = (1000 - 104) / 8 = 112. The height is then
        // 104 + 112 * 9 = 1112, which keeps the grid at 9 by 10 intersections with equal spacing.
        cell = (w - off * 2) / 8f
        val h = (off * 2 + cell * 9).toInt()
        setMeasuredDimension(w, h)
    }

    /**
     * Maps a column or row to the pixel of its grid intersection, because pieces sit on
     * intersections, not inside squares.
     */
    private fun x(c: Int) = off + c * cell
    private fun y(r: Int) = off + r * cell

    override fun onDraw(c: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        // 背景：暖色渐变
        p.shader = LinearGradient(
            0f, 0f, w, h,
            0xFFF7E3BE.toInt(),
            0xFFE6C48D.toInt(),
            Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, w, h, p)
        // The shader must be cleared here, otherwise it would override the solid colours used by
        // every later layer.
        p.shader = null

        // 棋盘格线（深棕）
        p.color = 0xFF8A6038.toInt(); p.strokeWidth = 1.5f; p.style = Paint.Style.STROKE
        for (r in 0..9) c.drawLine(x(0), y(r), x(8), y(r), p)
        // The inner columns stop at row 4 and restart at row 5, which leaves the river gap open.
        // Only the edge columns run straight through.
        for (col in 0..8) {
            if (col == 0 || col == 8) c.drawLine(x(col), y(0), x(col), y(9), p)
            else { c.drawLine(x(col), y(0), x(col), y(4), p); c.drawLine(x(col), y(5), x(col), y(9), p) }
        }
        // 外框
        p.strokeWidth = 3.2f; c.drawRect(x(0), y(0), x(8), y(9), p)
        // 九宫斜线
        p.strokeWidth = 1.5f
        c.drawLine(x(3), y(0), x(5), y(2), p); c.drawLine(x(5), y(0), x(3), y(2), p)
        c.drawLine(x(3), y(7), x(5), y(9), p); c.drawLine(x(5), y(7), x(3), y(9), p)

        // 楚河汉界文字
        p.style = Paint.Style.FILL; p.color = 0xFF9A6B3E.toInt()
        p.textSize = cell * 0.62f; p.typeface = Typeface.DEFAULT_BOLD
        p.textAlign = Paint.Align.CENTER
        // Adding 0.35 of the text size to the baseline roughly centres the glyphs vertically
        // between rows 4 and 5.
        c.drawText(riverLeft, w * 0.26f, (y(4) + y(5)) / 2f + p.textSize * 0.35f, p)
        c.drawText(riverRight, w * 0.74f, (y(4) + y(5)) / 2f + p.textSize * 0.35f, p)
        p.textAlign = Paint.Align.LEFT

        // 末着高亮（蓝框）
        lastMove?.let { m ->
            p.color = 0x66_3A7AF3.toInt(); p.style = Paint.Style.FILL
            c.drawCircle(x(m.fc), y(m.fr), cell * 0.14f, p)
            c.drawCircle(x(m.tc), y(m.tr), cell * 0.14f, p)
            p.color = 0xFF3A7AF3.toInt(); p.style = Paint.Style.STROKE; p.strokeWidth = 2.5f
            c.drawRect(x(m.fc) - cell * 0.42f, y(m.fr) - cell * 0.42f, x(m.fc) + cell * 0.42f, y(m.fr) + cell * 0.42f, p)
            c.drawRect(x(m.tc) - cell * 0.42f, y(m.tr) - cell * 0.42f, x(m.tc) + cell * 0.42f, y(m.tr) + cell * 0.42f, p)
            p.style = Paint.Style.FILL
        }

        // 将军高亮（红环）
        checkKing?.let { (r, col) ->
            p.color = 0xFFEF4444.toInt(); p.style = Paint.Style.STROKE; p.strokeWidth = 4f
            c.drawCircle(x(col), y(r), cell * 0.47f, p)
            p.style = Paint.Style.FILL
        }

        // 选中框
        selected?.let { (r, col) ->
            p.color = 0xFFFFC53D.toInt(); p.style = Paint.Style.STROKE; p.strokeWidth = 4f
            c.drawCircle(x(col), y(r), cell * 0.46f, p)
            p.style = Paint.Style.FILL
        }
        // 合法落点（实心小点）
        p.color = 0x77_3A7AF3.toInt()
        for ((r, col) in legalTargets) c.drawCircle(x(col), y(r), cell * 0.14f, p)

        // 棋子（圆牌 + 颜色分）
        val rr = cell * 0.42f
        p.textAlign = Paint.Align.CENTER
        // Pieces are drawn last with opaque fills, so legal-target dots and last-move dots on
        // occupied points end up hidden under the piece discs.
        for (r in 0..9) for (col in 0..8) {
            val v = board[r][col]; if (v == 0) continue
            // The sign gives the side: positive is red, negative is black, and 0 is an empty point
            // that is skipped.
            val red = v > 0
            val cx = x(col); val cy = y(r)
            // 阴影
            p.color = 0x33_000000; c.drawCircle(cx + 1.2f, cy + 2.5f, rr, p)
            // 底色
            p.color = if (red) 0xFFFFF7EC.toInt() else 0xFFF2E4CB.toInt()
            c.drawCircle(cx, cy, rr, p)
            // 描边
            p.color = if (red) 0xFFC0392B.toInt() else 0xFF243447.toInt()
            p.style = Paint.Style.STROKE; p.strokeWidth = 2.4f
            c.drawCircle(cx, cy, rr, p)
            p.strokeWidth = 1f; c.drawCircle(cx, cy, rr * 0.84f, p)
            p.style = Paint.Style.FILL
            // 字
            p.textSize = rr * 1.15f; p.typeface = Typeface.DEFAULT_BOLD
            val nm = if (red) redNames else blackNames
            val idx = abs(v) - 1
            val ch = if (idx in nm.indices) nm[idx].toString() else ""
            c.drawText(ch, cx, cy + p.textSize * 0.35f, p)
        }
        p.textAlign = Paint.Align.LEFT
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are consumed even when the view is not interactive, so they never pass to views
        // underneath.
        if (!interactive) return true
        if (event.action == MotionEvent.ACTION_UP) {
            // Rounds to the nearest intersection. With off = 52 and cell = 112, a tap at x = 200
            // gives 148 / 112 ≈ 1.32, which rounds to column 1.
            val c = ((event.x - off) / cell).roundToInt()
            val r = ((event.y - off) / cell).roundToInt()
            if (r in 0..9 && c in 0..8) onCell?.invoke(r, c)
        }
        return true
    }

    /**
     * Setting fields does not redraw the view, so callers must call this afterwards.
     */
    fun refresh() = invalidate()
}

// Setter forms of the properties above, for callers that set the board view's state by call.
fun ChessBoardView.setRedNames(v: String) { redNames = v }
fun ChessBoardView.setBlackNames(v: String) { blackNames = v }
fun ChessBoardView.setRiverLeft(v: String) { riverLeft = v }
fun ChessBoardView.setRiverRight(v: String) { riverRight = v }
fun ChessBoardView.setOnCell(v: ((r: Int, c: Int) -> Unit)?) { onCell = v }
fun ChessBoardView.setBoard(v: Array<IntArray>) { board = v }
fun ChessBoardView.setSelected(v: Pair<Int, Int>?) { selected = v }
fun ChessBoardView.setLegalTargets(v: List<Pair<Int, Int>>) { legalTargets = v }
fun ChessBoardView.setLastMove(v: ChineseChessEngine.Move?) { lastMove = v }
fun ChessBoardView.setInteractive(v: Boolean) { interactive = v }
