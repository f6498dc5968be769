/*
 * Holds a Chinese chess position as a 10×9 grid of signed piece codes and provides move
 * generation, check detection and a small search-based opponent. pseudoMoves produces the
 * geometric moves of one piece. legalMoves filters them by applying each move, asking isInCheck,
 * and undoing it; allLegalMoves gathers these for a whole side. apply and undo change the caller's
 * array in place and must be called in matched pairs, so every search leaves the board as it found
 * it. aiMove orders the root moves, scores each with negamax over evaluate, and returns the
 * best-scoring one.
 */
package com.galsavan.forum.ui.game

import kotlin.math.abs
import kotlin.random.Random

/**
 * 中国象棋引擎（纯逻辑，无 Android 依赖）。
 *
 * 棋盘 board[row][col]，9列×10行：
 *   - row 0 顶部（黑方）……row 9 底部（红方）
 *   - 黑方大本营 row 0~2，红方大本营 row 7~9（标准开局）
 *   - 将帅在 col 3~5、row 0~2 与 row 7~9（九宫）
 * 编码：>0 红、<0 黑；EMPTY=0；
 * 1=帅/将 2=仕/士 3=相/象 4=马 5=车 6=炮 7=兵/卒（红正数/黑负数）
 * AI：增量（apply/undo）Negamax（α-β 剪枝）+ 棋子价值 + 位置加成。
 */
object ChineseChessEngine {

    const val ROWS = 10
    const val COLS = 9
    const val RED = 1
    const val BLACK = -1
    const val EMPTY = 0

    // 棋子编码（绝对值）
    const val K = 1 // 帅/将
    const val A = 2 // 仕/士
    const val B = 3 // 相/象
    const val N = 4 // 马
    const val R = 5 // 车
    const val C = 6 // 炮
    const val P = 7 // 兵/卒

    /**
     * Holds only source and target row/column, not the captured piece, so undo needs the value
     * that apply returned.
     */
    data class Move(val fr: Int, val fc: Int, val tr: Int, val tc: Int)

    /** 标准开局 */
    fun initial(): Array<IntArray> {
        val b = Array(ROWS) { IntArray(COLS) }
        /**
         * Black's back row is the negated copy of red's, so column 4 holds the king for both
         * sides, on row 0 and row 9.
         */
        val backRow = intArrayOf(R, N, B, A, K, A, B, N, R)
        for (c in 0 until COLS) {
            b[0][c] = -backRow[c]
            b[9][c] = backRow[c]
        }
        // 炮（row 2 / row 7，col 1 与 col 7）
        b[2][1] = -C; b[2][7] = -C
        b[7][1] = C; b[7][7] = C
        // 卒/兵：黑方 row 3、红方 row 6 的偶数列
        for (c in 0 until COLS step 2) {
            b[3][c] = -P
            b[6][c] = P
        }
        return b
    }

    private fun inside(r: Int, c: Int) = r in 0 until ROWS && c in 0 until COLS
    private fun side(p: Int) = if (p > 0) RED else BLACK
    /**
     * Both own and enemy are false for EMPTY, so an empty square belongs to neither side.
     */
    private fun own(p: Int, side: Int) = p != EMPTY && side(p) == side
    private fun enemy(p: Int, side: Int) = p != EMPTY && side(p) != side

    private fun inPalace(r: Int, c: Int, side: Int): Boolean {
        if (c !in 3..5) return false
        return if (side == RED) r in 7..9 else r in 0..2
    }

    /**
     * Accepts empty squares and enemy pieces as targets, and drops moves that land off the board
     * or on the mover's own piece.
     */
    private fun addIf(
        b: Array<IntArray>, out: MutableList<Move>, side: Int,
        fr: Int, fc: Int, tr: Int, tc: Int
    ) {
        if (!inside(tr, tc)) return
        if (own(b[tr][tc], side)) return
        out.add(Move(fr, fc, tr, tc))
    }

    /** 不考虑“送将”的伪合法走法生成 */
    fun pseudoMoves(b: Array<IntArray>, fr: Int, fc: Int): List<Move> {
        val p = b[fr][fc]
        if (p == EMPTY) return emptyList()
        val side = side(p)
        val out = ArrayList<Move>()
        val kind = abs(p)

        when (kind) {
            K -> {
                for (d in arrayOf(intArrayOf(1, 0), intArrayOf(-1, 0), intArrayOf(0, 1), intArrayOf(0, -1))) {
                    val tr = fr + d[0]; val tc = fc + d[1]
                    if (inPalace(tr, tc, side)) addIf(b, out, side, fr, fc, tr, tc)
                }
                // 飞将
                val dir = if (side == RED) -1 else 1
                // Scans the king's file toward the opponent. If the first piece it meets is the
                // enemy king, it adds a capture move. isInCheck relies on this, so two kings
                // facing each other on an open file count as check.
                var tr = fr + dir
                while (inside(tr, fc)) {
                    val t = b[tr][fc]
                    if (t != EMPTY) {
                        if (abs(t) == K && side(t) != side) out.add(Move(fr, fc, tr, fc))
                        break
                    }
                    tr += dir
                }
            }
            A -> {
                for (d in arrayOf(intArrayOf(-1, -1), intArrayOf(-1, 1), intArrayOf(1, -1), intArrayOf(1, 1))) {
                    val tr = fr + d[0]; val tc = fc + d[1]
                    if (inPalace(tr, tc, side)) addIf(b, out, side, fr, fc, tr, tc)
                }
            }
            B -> {
                // Each entry is the target offset followed by the eye offset at the midpoint. The
                // eye lies between two squares, so it is on the board whenever the target is.
                val candidates = arrayOf(
                    intArrayOf(-2, -2, -1, -1), intArrayOf(-2, 2, -1, 1),
                    intArrayOf(2, -2, 1, -1), intArrayOf(2, 2, 1, 1)
                )
                for (cd in candidates) {
                    val tr = fr + cd[0]; val tc = fc + cd[1]
                    if (!inside(tr, tc)) continue
                    if (b[fr + cd[2]][fc + cd[3]] != EMPTY) continue // 塞象眼
                    // 不能过河
                    if (side == RED && tr < 5) continue
                    // Together with the red check above, this keeps red bishops on rows 5–9 and
                    // black bishops on rows 0–4.
                    if (side == BLACK && tr > 4) continue
                    addIf(b, out, side, fr, fc, tr, tc)
                }
            }
            N -> {
                // (目标偏移, 马腿偏移)
                val moves = arrayOf(
                    intArrayOf(-2, -1, -1, 0), intArrayOf(-2, 1, -1, 0),
                    intArrayOf(2, -1, 1, 0), intArrayOf(2, 1, 1, 0),
                    intArrayOf(-1, -2, 0, -1), intArrayOf(1, -2, 0, -1),
                    intArrayOf(-1, 2, 0, 1), intArrayOf(1, 2, 0, 1)
                )
                for (mv in moves) {
                    // Each entry is a target offset followed by the leg offset, the square one
                    // step toward the long side of the jump. For example, the target (-2,-1) has
                    // its leg at (-1,0).
                    val leg = b.getOrNull(fr + mv[2])?.getOrNull(fc + mv[3]) ?: EMPTY
                    if (leg != EMPTY) continue // 蹩马腿（马腿越界按空处理，越界目标由 addIf 过滤）
                    addIf(b, out, side, fr, fc, fr + mv[0], fc + mv[1])
                }
            }
            R -> {
                for (d in arrayOf(intArrayOf(1, 0), intArrayOf(-1, 0), intArrayOf(0, 1), intArrayOf(0, -1))) {
                    var tr = fr + d[0]; var tc = fc + d[1]
                    // Slides until the edge, adding each empty square. It stops at the first piece
                    // and captures it only if it is not the mover's own.
                    while (inside(tr, tc)) {
                        val t = b[tr][tc]
                        if (t == EMPTY) {
                            out.add(Move(fr, fc, tr, tc))
                        } else {
                            if (!own(t, side)) out.add(Move(fr, fc, tr, tc))
                            break
                        }
                        tr += d[0]; tc += d[1]
                    }
                }
            }
            C -> {
                for (d in arrayOf(intArrayOf(1, 0), intArrayOf(-1, 0), intArrayOf(0, 1), intArrayOf(0, -1))) {
                    var tr = fr + d[0]; var tc = fc + d[1]
                    // Empty squares before the first piece are plain moves. That piece becomes the
                    // screen. After it, empty squares are skipped and only the next piece can be
                    // captured, if it is an enemy. Example: a cannon at (7,1) with (6,1) and (5,1)
                    // empty gets moves to those two squares.
                    var jumped = false
                    while (inside(tr, tc)) {
                        val t = b[tr][tc]
                        if (!jumped) {
                            if (t == EMPTY) out.add(Move(fr, fc, tr, tc)) else jumped = true
                        } else {
                            if (t != EMPTY) {
                                if (!own(t, side)) out.add(Move(fr, fc, tr, tc))
                                break
                            }
                        }
                        tr += d[0]; tc += d[1]
                    }
                }
            }
            P -> {
                val fwd = if (side == RED) -1 else 1
                addIf(b, out, side, fr, fc, fr + fwd, fc)
                // A red pawn counts as crossed on rows 0–4 and a black pawn on rows 5–9. Only then
                // may it also step sideways. A pawn never gets a backward move.
                val crossed = if (side == RED) fr <= 4 else fr >= 5
                if (crossed) {
                    addIf(b, out, side, fr, fc, fr, fc - 1)
                    addIf(b, out, side, fr, fc, fr, fc + 1)
                }
            }
        }
        return out
    }

    private fun kingPos(b: Array<IntArray>, side: Int): Pair<Int, Int>? {
        for (r in 0 until ROWS) {
            for (c in 0 until COLS) {
                // side*K is 1 for red and -1 for black, so the scan returns the first square
                // holding that king, or null if there is none.
                if (b[r][c] == side * K) return Pair(r, c)
            }
        }
        return null
    }

    fun isInCheck(b: Array<IntArray>, side: Int): Boolean {
        // A missing king counts as in check. In legalMoves this makes every move illegal for a
        // side whose king is gone.
        val king = kingPos(b, side) ?: return true
        for (r in 0 until ROWS) {
            for (c in 0 until COLS) {
                val p = b[r][c]
                if (p == EMPTY || side(p) == side) continue
                // Reports check when any enemy pseudo-move lands on the king square. This covers
                // facing kings, but each call scans the whole board.
                for (m in pseudoMoves(b, r, c)) {
                    if (m.tr == king.first && m.tc == king.second) return true
                }
            }
        }
        return false
    }

    /** 就地走子（应用）并返回被吃子 */
    fun apply(b: Array<IntArray>, m: Move): Int {
        val cap = b[m.tr][m.tc]
        b[m.tr][m.tc] = b[m.fr][m.fc]
        b[m.fr][m.fc] = EMPTY
        return cap
    }

    fun undo(b: Array<IntArray>, m: Move, cap: Int) {
        // Restores the position only with the same move and the value apply returned, with no
        // other unreverted apply in between.
        b[m.fr][m.fc] = b[m.tr][m.tc]
        b[m.tr][m.tc] = cap
    }

    /** 合法走法：走完后己方不被将军 */
    fun legalMoves(b: Array<IntArray>, fr: Int, fc: Int): List<Move> {
        val p = b[fr][fc]
        if (p == EMPTY) return emptyList()
        val side = side(p)
        val out = ArrayList<Move>()
        for (m in pseudoMoves(b, fr, fc)) {
            // Each candidate is played on the caller's board and taken back before the next, so
            // the array is mutated during the loop but unchanged on return.
            val cap = apply(b, m)
            val inCheck = isInCheck(b, side)
            undo(b, m, cap)
            if (!inCheck) out.add(m)
        }
        return out
    }

    /** 该方全部合法走法 */
    fun allLegalMoves(b: Array<IntArray>, side: Int): List<Move> {
        val out = ArrayList<Move>()
        for (r in 0 until ROWS) {
            for (c in 0 until COLS) {
                if (own(b[r][c], side)) out.addAll(legalMoves(b, r, c))
            }
        }
        return out
    }

    /**
     * True whenever the side has no legal move, whether or not it is in check.
     */
    fun isCheckmate(b: Array<IntArray>, side: Int): Boolean = allLegalMoves(b, side).isEmpty()

    // ---------- AI ----------
    private val VALUES = intArrayOf(0, 100000, 210, 200, 420, 900, 460, 110)

    private fun positionBonus(p: Int, r: Int, c: Int): Int {
        val side = side(p)
        // Rows advanced from the side's own back rank. For example, a red piece on row 3 gives rr
        // 6, and a black piece on row 3 gives rr 3.
        val rr = if (side == RED) (9 - r) else r // 己方视角的前进程度
        // Equals 4 on column 4 and falls to 0 on columns 0 and 8.
        val center = 4 - abs(4 - c)
        return when (abs(p)) {
            // Example: a red pawn on row 3 has rr 6, so its bonus is 45 + 72 = 117.
            P -> (if (rr >= 5) 45 else 0) + rr * 12
            N -> center * 6 + rr * 3
            C -> center * 4 + (if (rr >= 4) 18 else 0)
            R -> if (rr >= 6) 20 else 0
            B, A -> center * 2
            else -> 0
        }
    }

    /** 静态估值（正数=side 占优） */
    fun evaluate(b: Array<IntArray>, side: Int): Int {
        var score = 0
        for (r in 0 until ROWS) {
            for (c in 0 until COLS) {
                val p = b[r][c]
                if (p == EMPTY) continue
                // VALUES is indexed by absolute piece code, so index 1, the king at 100000,
                // outweighs all other material combined.
                val v = VALUES[abs(p)] + positionBonus(p, r, c)
                score += if (side(p) == side) v else -v
            }
        }
        return score
    }

    /**
     * Ranks captures by victim value × 4 minus mover value / 20 and keeps only the top 26 moves.
     * Example: a rook taking a knight scores 1680 − 45 = 1635. A quiet king move scores −5000, so
     * it sorts last.
     */
    private fun orderMoves(b: Array<IntArray>, moves: List<Move>): List<Move> =
        moves.sortedByDescending { m -> VALUES[abs(b[m.tr][m.tc])] * 4 - VALUES[abs(b[m.fr][m.fc])] / 20 }.take(26)

    private fun negamax(b: Array<IntArray>, side: Int, depth: Int, a: Int, beta: Int): Int {
        // Scores are always from the perspective of the side to move. Each child's score is
        // negated, with the window flipped to (−beta, −alpha).
        if (depth <= 0) return evaluate(b, side)
        var alpha = a
        val moves = orderMoves(b, allLegalMoves(b, side))
        // With no legal moves, returns a very large negative score offset by the remaining depth.
        if (moves.isEmpty()) return depth - 99000
        // Starts one above Int.MIN_VALUE so that negating a score never overflows.
        var best = Int.MIN_VALUE + 1
        for (m in moves) {
            val cap = apply(b, m)
            val v = -negamax(b, -side, depth - 1, -beta, -alpha)
            undo(b, m, cap)
            if (v > best) best = v
            if (best > alpha) alpha = best
            // Once alpha reaches beta, the remaining sibling moves cannot change the parent's
            // choice, so the loop stops.
            if (alpha >= beta) break
        }
        return best
    }

    /**
     * 给 side 选一手。
     * difficulty：≤3 搜索 1 层并加随机扰动，4~6 搜索 2 层，≥7 搜索 3 层。
     */
    fun aiMove(b: Array<IntArray>, side: Int, difficulty: Int): Move? {
        // The root also goes through orderMoves, so at most 26 candidates are scored, in that
        // order.
        val moves = orderMoves(b, allLegalMoves(b, side))
        if (moves.isEmpty()) return null
        val depth = when {
            difficulty >= 7 -> 3
            difficulty >= 4 -> 2
            else -> 1
        }
        var best: Move? = null
        var bestScore = Int.MIN_VALUE + 1
        // When difficulty is 3 or less, each root score gets its own random value from 0 to 6.
        val jitter = difficulty <= 3
        moves.forEachIndexed { i, m ->
            val cap = apply(b, m)
            // The i / 3 term favours earlier-ordered moves. The move at index 7 loses 2 points.
            val v = -negamax(b, -side, depth - 1, Int.MIN_VALUE + 1, Int.MAX_VALUE - 1) + (if (jitter) Random.nextInt(7) else 0) - i / 3
            undo(b, m, cap)
            if (v > bestScore) {
                bestScore = v
                best = m
            }
        }
        // best stays null only if no score exceeded the initial minimum; in that case the first
        // ordered move is returned.
        return best ?: moves.first()
    }

    /**
     * Uses difficulty 4, which gives a two-ply search.
     */
    fun hint(b: Array<IntArray>, side: Int): Move? = aiMove(b, side, 4)
}
