/*
 * Keeps a 15×15 gomoku board as rows of ints (0 empty, 1 black, 2 white), checks for five in a row
 * through a just-placed stone, and picks computer moves. aiMove takes every empty cell within two
 * of a stone and scores it by briefly placing a stone and rating the runs it forms in four
 * directions. It plays an immediate win or block first, then reranks the top few candidates by
 * subtracting the opponent's best reply. Scoring writes into the caller's board and restores each
 * cell, so the board must not change elsewhere during a call.
 */
package com.galsavan.forum.ui.game

import kotlin.math.abs

/** 五子棋逻辑：五连判定、简单人机（评分启发式） */
object GomokuEngine {
    const val SIZE = 15
    const val EMPTY = 0
    const val BLACK = 1
    const val WHITE = 2

    fun createBoard(): Array<IntArray> = Array(SIZE) { IntArray(SIZE) }

    private fun inside(r: Int, c: Int) = r in 0 until SIZE && c in 0 until SIZE

    private val DIRS = arrayOf(intArrayOf(0, 1), intArrayOf(1, 0), intArrayOf(1, 1), intArrayOf(1, -1))

    /** 返回 (r,c) 落 player 后是否形成五连；若是，返回该连的 5 个坐标 */
    fun winLine(board: Array<IntArray>, r: Int, c: Int, player: Int): List<Pair<Int, Int>>? {
        for (d in DIRS) {
            val line = mutableListOf(r to c)
            var rr = r + d[0]; var cc = c + d[1]
            while (inside(rr, cc) && board[rr][cc] == player) { line.add(rr to cc); rr += d[0]; cc += d[1] }
            rr = r - d[0]; cc = c - d[1]
            while (inside(rr, cc) && board[rr][cc] == player) { line.add(0, rr to cc); rr -= d[0]; cc -= d[1] }
            // A run longer than five still counts; take(5) keeps the five cells from the backward
            // end, because backward stones were inserted at index 0.
            if (line.size >= 5) return line.take(5)
        }
        return null
    }

    // ---- 评分（人机用） ----
    /** 单个方向上，以 (r,c) 为心、player 的连子潜力分 */
    private fun directionScore(board: Array<IntArray>, r: Int, c: Int, dr: Int, dc: Int, p: Int): Long {
        var count = 1
        var open = 0
        // 正向
        var rr = r + dr; var cc = c + dc
        while (inside(rr, cc) && board[rr][cc] == p) { count++; rr += dr; cc += dc }
        // open counts free ends; a side stopped by the edge or an opposing stone adds nothing.
        if (inside(rr, cc) && board[rr][cc] == EMPTY) open++
        // 反向
        rr = r - dr; cc = c - dc
        while (inside(rr, cc) && board[rr][cc] == p) { count++; rr -= dr; cc -= dc }
        if (inside(rr, cc) && board[rr][cc] == EMPTY) open++
        if (count >= 5) return 10_000_000L
        // Three in a row with both ends empty scores 24,000, but with both ends closed it falls to
        // 12*3 = 36.
        return when {
            count == 4 && open == 2 -> 1_000_000L
            count == 4 && open == 1 -> 120_000L
            count == 3 && open == 2 -> 24_000L
            count == 3 && open == 1 -> 2_400L
            count == 2 && open == 2 -> 400L
            count == 2 && open == 1 -> 60L
            else -> 12L * count
        }
    }

    private fun pointScore(board: Array<IntArray>, r: Int, c: Int, p: Int): Long {
        // The stone is placed so the run includes (r,c) itself, and the cell is reset to EMPTY
        // afterwards, so callers must pass an empty cell.
        board[r][c] = p
        val s = DIRS.sumOf { directionScore(board, r, c, it[0], it[1], p) }
        board[r][c] = EMPTY
        return s
    }

    /** 只考虑已有棋子 2 格范围内的空位，提速 */
    private fun candidates(board: Array<IntArray>): List<Pair<Int, Int>> {
        val out = mutableListOf<Pair<Int, Int>>()
        val any = board.any { row -> row.any { it != EMPTY } }
        // On an empty board the only candidate is the centre, (7,7).
        if (!any) return mutableListOf(SIZE / 2 to SIZE / 2)
        for (r in 0 until SIZE) for (c in 0 until SIZE) {
            if (board[r][c] != EMPTY) continue
            var near = false
            // Scans the 5×5 square around the cell; break only leaves the dc loop, so the near
            // check ends the dr loop too.
            for (dr in -2..2) { for (dc in -2..2) { val rr = r + dr; val cc = c + dc; if (inside(rr, cc) && board[rr][cc] != EMPTY) { near = true; break } }; if (near) break }
            if (near) out.add(r to c)
        }
        return out
    }

    /**
     * The centre gets 15*3 = 45 and a corner (15-7-7)*3 = 3.
     */
    private fun centerBias(r: Int, c: Int): Long = (SIZE - abs(r - SIZE / 2) - abs(c - SIZE / 2)) * 3L

    /**
     * 选择 AI 落子：评估最近候选，挑综合分最高的。
     * difficulty 越高，做一层前瞻的候选越多。
     */
    fun aiMove(board: Array<IntArray>, ai: Int, difficulty: Int): Pair<Int, Int>? {
        val opp = if (ai == BLACK) WHITE else BLACK
        val cand = candidates(board)
        // Empty only on a full board, because any board with both stones and empty cells has an
        // empty cell next to a stone.
        if (cand.isEmpty()) return null

        // 先扫一次：立即成五优先；其次堵对手的成五点
        var bestOwnWin: Pair<Int, Int>? = null
        var bestBlock: Pair<Int, Int>? = null
        val scored = ArrayList<Triple<Pair<Int, Int>, Long, Long>>() // point, atk, def
        for ((r, c) in cand) {
            val atk = pointScore(board, r, c, ai)
            val def = pointScore(board, r, c, opp)
            // Scanning stops at the first winning cell, so scored is incomplete, but that move is
            // returned at once.
            if (atk >= 10_000_000L) { bestOwnWin = r to c; break }
            // Only the first cell that completes an opponent five is kept.
            if (def >= 10_000_000L && bestBlock == null) bestBlock = r to c
            scored.add(Triple(r to c, atk, def))
        }
        if (bestOwnWin != null) return bestOwnWin
        if (bestBlock != null) return bestBlock

        // 综合分排序（进攻 + 略降权的防守）
        scored.sortByDescending { it.second + it.third * 85 / 100 }
        var best = scored[0].first
        var bestScore = Long.MIN_VALUE
        // difficulty 低→只看 2 个候选；中→4 个；高→6 个
        val depthN = when { difficulty < 4 -> 2; difficulty < 6 -> 4; else -> 6 }.coerceAtMost(scored.size)
        for (i in 0 until depthN) {
            val (pt, atk, def) = scored[i]
            val (r, c) = pt
            // 一层前瞻：假设落下后，对手能挑的最佳回应越强，这步越不可取
            board[r][c] = ai
            var oppBest = 0L
            for ((nr, nc) in candidates(board)) {
                val s = pointScore(board, nr, nc, opp)
                if (s > oppBest) oppBest = s
            }
            board[r][c] = EMPTY
            // bestScore starts at MIN_VALUE, so the first candidate examined always replaces the
            // scored[0] default.
            val score = atk + def * 85 / 100 - oppBest * 55 / 100 + centerBias(r, c)
            if (score > bestScore) { bestScore = score; best = pt }
        }
        return best
    }

    /** 玩家提示：替 player 选当前最强点 */
    fun hint(board: Array<IntArray>, player: Int): Pair<Int, Int>? = aiMove(board, player, 5)

    fun isFull(board: Array<IntArray>): Boolean = board.all { row -> row.all { it != EMPTY } }
}
