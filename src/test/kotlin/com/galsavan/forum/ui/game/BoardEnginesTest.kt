/*
 * The board games' rules as the engines hold them: five in a row wins gomoku, the AI takes a win
 * or blocks one, and Chinese chess refuses moves that break a piece's rule or leave the own king
 * in check.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.ui.game.ChineseChessEngine.Move
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BoardEnginesTest {

    @Test
    fun gomokuFiveInARowWinsAndFourDoesNot() {
        val b = GomokuEngine.createBoard()
        for (c in 3..6) b[7][c] = GomokuEngine.BLACK
        assertNull(GomokuEngine.winLine(b, 7, 6, GomokuEngine.BLACK))
        b[7][7] = GomokuEngine.BLACK
        val line = GomokuEngine.winLine(b, 7, 7, GomokuEngine.BLACK)
        assertNotNull(line)
        assertEquals((3..7).map { 7 to it }.toSet(), line!!.toSet())
        // a diagonal five through the last stone counts too
        val d = GomokuEngine.createBoard()
        for (i in 0..4) d[2 + i][2 + i] = GomokuEngine.WHITE
        assertNotNull(GomokuEngine.winLine(d, 4, 4, GomokuEngine.WHITE))
    }

    @Test
    fun gomokuAiCompletesItsFiveAndBlocksTheOpponents() {
        val own = GomokuEngine.createBoard()
        for (c in 5..8) own[4][c] = GomokuEngine.WHITE
        val win = GomokuEngine.aiMove(own, GomokuEngine.WHITE, 1)!!
        own[win.first][win.second] = GomokuEngine.WHITE
        assertNotNull(GomokuEngine.winLine(own, win.first, win.second, GomokuEngine.WHITE))

        val opp = GomokuEngine.createBoard()
        for (r in 2..5) opp[r][10] = GomokuEngine.BLACK
        opp[1][10] = GomokuEngine.WHITE
        assertEquals(6 to 10, GomokuEngine.aiMove(opp, GomokuEngine.WHITE, 1))
    }

    @Test
    fun chessRefusesIllegalMovesAndKeepsTheBoard() {
        val b = ChineseChessEngine.initial()
        val before = b.map { it.clone() }
        // red horse (row 9, col 1) jumps two up and one across, not straight ahead
        val horse = ChineseChessEngine.legalMoves(b, 9, 1)
        assertTrue(Move(9, 1, 7, 2) in horse)
        assertFalse(Move(9, 1, 8, 1) in horse)
        // a soldier may not step sideways before crossing the river
        assertFalse(Move(6, 0, 6, 1) in ChineseChessEngine.legalMoves(b, 6, 0))
        assertEquals(before.map { it.toList() }, b.map { it.toList() })
        // the opening side has moves and is not mated
        assertFalse(ChineseChessEngine.isCheckmate(b, ChineseChessEngine.RED))
    }

    @Test
    fun chessForbidsExposingTheOwnKing() {
        val b = Array(ChineseChessEngine.ROWS) { IntArray(ChineseChessEngine.COLS) }
        b[9][4] = ChineseChessEngine.K
        b[8][4] = ChineseChessEngine.R          // red rook shields its king
        b[0][4] = -ChineseChessEngine.R         // black rook on the same file
        b[0][3] = -ChineseChessEngine.K
        val rook = ChineseChessEngine.legalMoves(b, 8, 4)
        assertTrue(rook.isNotEmpty())
        assertTrue(rook.all { it.tc == 4 })     // it may only move along the file it guards
        assertTrue(ChineseChessEngine.isInCheck(b.also { it[8][4] = 0 }, ChineseChessEngine.RED))
    }
}
