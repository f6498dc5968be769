/*
 * Converts game boards between the plugin's JSON text and the engines' Array<IntArray>, with one
 * encode/decode pair per game. fromPlugin and toPlugin choose the pair by kind. Encoding writes
 * every cell of a fixed grid, 15×15 for gomoku and 10×9 for chess. Decoding fills only the cells
 * it can read and leaves the rest at their starting values. Empty or unparseable text falls back
 * to GomokuEngine.createBoard() or ChineseChessEngine.initial().
 */
package com.galsavan.forum.ui.game

import kotlin.math.abs
import org.json.JSONArray

/**
 * Converts between the plugin's JSON board format and the native engines' `Array<IntArray>`:
 *
 *  - **GOMOKU**: 15 rows of 15 numbers; `0` empty, `1` and `2` the two players' stones.
 *  - **CHESS**: 10 rows of 9 items; each item is a single letter `K/A/B/N/R/C/P`
 *    (upper case = positive piece value, lower case = negative) or the number `0` for empty.
 */
object BoardCodec {

    // 0 空, 1 K(帅/将), 2 A(仕/士), 3 B(相/象), 4 N(马), 5 R(车), 6 C(炮), 7 P(兵/卒)
    private val CHESS = charArrayOf('K', 'A', 'B', 'N', 'R', 'C', 'P')

    // ── Gomoku ────────────────────────────────────────────────────────────────

    fun gomokuToJson(board: Array<IntArray>): String {
        val rows = JSONArray()
        // Reads exactly 15×15 cells, so the board passed in must be at least that large or
        // indexing throws.
        for (r in 0 until GomokuEngine.SIZE) {
            val row = JSONArray()
            for (c in 0 until GomokuEngine.SIZE) row.put(board[r][c])
            rows.put(row)
        }
        return rows.toString()
    }

    fun gomokuFromJson(raw: String): Array<IntArray> {
        val out = GomokuEngine.createBoard()
        if (raw.isEmpty()) return out
        return try {
            val rows = JSONArray(raw)
            for (r in 0 until GomokuEngine.SIZE) {
                // A missing or non-array row is skipped, so that row keeps the values from
                // createBoard().
                val row = rows.optJSONArray(r) ?: continue
                for (c in 0 until GomokuEngine.SIZE) {
                    // Any value other than 1 or 2 is stored as 0; for example, a row starting
                    // [1,3,2] decodes to 1,0,2.
                    out[r][c] = when (val v = row.optInt(c, 0)) { 1, 2 -> v; else -> 0 }
                }
            }
            out
        } catch (_: Exception) { GomokuEngine.createBoard() }
    }

    // ── Chinese chess ─────────────────────────────────────────────────────────

    fun chessToJson(board: Array<IntArray>): String {
        val rows = JSONArray()
        for (r in 0 until ChineseChessEngine.ROWS) {
            val row = JSONArray()
            for (c in 0 until ChineseChessEngine.COLS) {
                val v = board[r][c]
                if (v == 0) {
                    row.put(0)
                } else {
                    // The letter index is abs(v)-1, so -4 maps to index 3, 'N', written as "n".
                    // Magnitudes above 7 are clamped to 'P'.
                    val ch = CHESS[(abs(v) - 1).coerceIn(0, CHESS.size - 1)]
                    // positive = upper case, negative = lower case
                    row.put(if (v > 0) ch.toString() else ch.lowercaseChar().toString())
                }
            }
            rows.put(row)
        }
        return rows.toString()
    }

    fun chessFromJson(raw: String): Array<IntArray> {
        // For chess, empty text yields the engine's starting position.
        if (raw.isEmpty()) return ChineseChessEngine.initial()
        return try {
            val rows = JSONArray(raw)
            Array(ChineseChessEngine.ROWS) { r ->
                val cells = IntArray(ChineseChessEngine.COLS)
                // return@Array only ends this row's lambda, so a missing row becomes 9 zeros and
                // later rows are still read.
                val row = rows.optJSONArray(r) ?: return@Array cells
                for (c in 0 until ChineseChessEngine.COLS) {
                    val v = row.opt(c)
                    // Only the first character of a string counts. Numbers, including 0, and
                    // unknown letters leave the cell at 0. For example, "r" is found at index 4
                    // and decodes to -5.
                    if (v is String && v.isNotEmpty()) {
                        val ch = v[0]
                        val idx = CHESS.indexOf(ch.uppercaseChar())
                        if (idx >= 0) {
                            val abs = idx + 1
                            cells[c] = if (ch.isUpperCase()) abs else -abs
                        }
                    }
                }
                cells
            }
        } catch (_: Exception) { ChineseChessEngine.initial() }
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    fun gomokuInitial(): String = gomokuToJson(GomokuEngine.createBoard())
    fun chessInitial(): String = chessToJson(ChineseChessEngine.initial())

    /**
     * Any kind other than "chess" is treated as gomoku.
     */
    fun fromPlugin(kind: String, raw: String): Array<IntArray> =
        if (kind == "chess") chessFromJson(raw) else gomokuFromJson(raw)

    fun toPlugin(kind: String, board: Array<IntArray>): String =
        if (kind == "chess") chessToJson(board) else gomokuToJson(board)
}
