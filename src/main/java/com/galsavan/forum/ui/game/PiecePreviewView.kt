/*
 * Custom view that draws one block's cells scaled to fit over a translucent rounded backing. show
 * stores the cell coordinates, colour index, skin and block style, then calls invalidate. onDraw
 * recomputes the bounding box, cell size and centring from those fields on every frame.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** 一个块的预览：按形状画出方块 */
class PiecePreviewView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : View(ctx, attrs) {
    private var cells: List<Pair<Int, Int>> = emptyList()
    private var colorIndex = 1
    private var skin = 0
    private var block = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun show(cells: List<Pair<Int, Int>>, colorIndex: Int, skin: Int, block: Int) {
        this.cells = cells; this.colorIndex = colorIndex; this.skin = skin; this.block = block
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(120, 255, 255, 255)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), h * 0.22f, h * 0.22f, paint)  // 底托
        // The backing is drawn first, so an empty preview still shows the tray.
        if (cells.isEmpty()) return
        val minX = cells.minOf { it.first }; val maxX = cells.maxOf { it.first }
        val minY = cells.minOf { it.second }; val maxY = cells.maxOf { it.second }
        // Cells may start at any coordinate; an L covering x 3..4 and y 0..2 gives cw 2 and ch 3.
        val cw = (maxX - minX + 1).toFloat(); val ch = (maxY - minY + 1).toFloat()
        // The cell side is the smaller of 82% of width per column and 72% of height per row, so
        // cells stay square and the shape fits both ways.
        val cell = minOf(w * 0.82f / cw, h * 0.72f / ch)
        val ox = (w - cw * cell) / 2f; val oy = (h - ch * cell) / 2f
        // colorIndex is clamped to 1..7 before the skin lookup.
        val base = GameSkin.color(skin, colorIndex.coerceIn(1, 7))
        for ((x, y) in cells) {
            val left = ox + (x - minX) * cell; val top = oy + (y - minY) * cell
            val pad = cell * 0.10f
            val rect = RectF(left + pad, top + pad, left + cell - pad, top + cell - pad)
            paint.shader = null
            // Block styles 1 and 2 pass shade factors -0.10 and 0.45; any other value uses the
            // base colour as is.
            when (block) {
                GameSkin.BLOCK_MATTE -> { paint.style = Paint.Style.FILL; paint.color = GameSkin.shade(base, -0.10f) }
                GameSkin.BLOCK_GOLD -> { paint.style = Paint.Style.FILL; paint.color = GameSkin.shade(base, 0.45f) }
                else -> { paint.style = Paint.Style.FILL; paint.color = base }
            }
            canvas.drawRoundRect(rect, cell * 0.2f, cell * 0.2f, paint)
            // Each cell then gets a 1.5px translucent white outline over its fill.
            paint.style = Paint.Style.STROKE; paint.strokeWidth = 1.5f
            paint.color = Color.argb(140, 255, 255, 255)
            canvas.drawRoundRect(rect, cell * 0.2f, cell * 0.2f, paint)
        }
        paint.style = Paint.Style.FILL
    }
}
