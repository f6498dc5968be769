/*
 * Runs a Chinese chess game in which the player moves the positive (red) pieces and the AI answers
 * with the negative (black) pieces. A first tap selects a piece and asks ChineseChessEngine for
 * its targets. A second tap on a target applies the move, checks the result and hands off to
 * aiTurn, which searches off the main thread. The board, selection, targets and move history live
 * here and are pushed to ChessBoardView through syncView. Undo rebuilds the board by replaying the
 * history.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.view.View
import com.galsavan.forum.R
import com.galsavan.forum.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 中国象棋：玩家执红，AI 执黑。点选己方棋子 → 点落点走子；AI 难度取自 [BoardActivity]。
 * 对局状态（悔棋用的 move 历史、走法选中）放在本页，规则与 AI 由 [ChineseChessEngine] 提供。
 */
class ChessActivity : BoardActivity() {

    override val kind = "chess"
    override val titleRes = R.string.board_title_chess
    override val heroStart = 0xFFB45309.toInt()
    override val heroEnd = 0xFFDC2626.toInt()

    /**
     * Every applied move, player and AI alternating, in order. doUndo replays it from the initial
     * position, so it must match the mutations made to board.
     */
    private val history = mutableListOf<ChineseChessEngine.Move>()
    private var board = ChineseChessEngine.initial()
    /**
     * Row and column of the selected red piece. It is non-null only while legalTargets holds that
     * piece's moves.
     */
    private var selected: Pair<Int, Int>? = null
    private var legalTargets: List<Pair<Int, Int>> = emptyList()
    private lateinit var boardView: ChessBoardView

    override fun buildBoardView(): View {
        boardView = ChessBoardView(this).apply {
            redNames = getString(R.string.board_piece_red)
            blackNames = getString(R.string.board_piece_black)
            riverLeft = getString(R.string.board_river_left)
            riverRight = getString(R.string.board_river_right)
            onCell = { r, c -> onCellTapped(r, c) }
        }
        return boardView
    }

    override fun resetRound() {
        board = ChineseChessEngine.initial(); history.clear()
        selected = null; legalTargets = emptyList()
        syncView()
    }

    override fun setInteractive(value: Boolean) {
        // Input stays off whenever no round is running, even if value is true.
        if (this::boardView.isInitialized) boardView.interactive = value && roundRunning
    }

    private fun syncView() {
        boardView.board = board
        boardView.selected = selected
        boardView.legalTargets = legalTargets
        boardView.lastMove = history.lastOrNull()
        // The check marker is cleared on every sync. Only aiTurn sets it, after the AI gives
        // check.
        boardView.checkKing = null
        boardView.refresh()
    }

    /**
     * Scans rows 0–9 and columns 0–8 for the first cell equal to side. It returns null when none
     * matches.
     */
    private fun kingPos(side: Int): Pair<Int, Int>? {
        for (r in 0 until ChineseChessEngine.ROWS) for (c in 0 until ChineseChessEngine.COLS) if (board[r][c] == side * ChineseChessEngine.K) return r to c
        return null
    }

    private fun onCellTapped(r: Int, c: Int) {
        // busy is true while the AI searches, so taps during its turn are ignored.
        if (!roundRunning || busy) return
        val sel = selected
        // 选中后点到合法落点 → 走子
        if (sel != null && legalTargets.any { it.first == r && it.second == c }) {
            val mv = ChineseChessEngine.Move(sel.first, sel.second, r, c)
            // Read before apply, which overwrites the target cell, so the capture sound is picked
            // correctly.
            val capture = board[r][c] != 0
            selected = null; legalTargets = emptyList()
            ChineseChessEngine.apply(board, mv); history.add(mv)
            syncView()
            GameSound.board(if (capture) "capture" else "place")
            // Mate ends the round as a win before aiTurn runs, so the AI never searches a lost
            // position.
            if (ChineseChessEngine.isCheckmate(board, BLACK)) {
                setStatusText(getString(R.string.board_checkmate)); finishRound("win"); return
            }
            if (ChineseChessEngine.isInCheck(board, BLACK)) { setStatus(R.string.board_status_check); GameSound.board("check") }
            aiTurn()
            return
        }
        // 否则：点己方棋子 → 选中并显示落点；其它 → 取消选中
        val p = board[r][c]
        // Positive values are the player's pieces. A tap on an empty or negative cell clears the
        // selection.
        if (p > 0) {
            selected = r to c
            legalTargets = ChineseChessEngine.legalMoves(board, r, c).map { it.tr to it.tc }
            if (legalTargets.isEmpty()) { GameSound.board("invalid"); toast(R.string.board_invalid_move) }
        } else {
            selected = null; legalTargets = emptyList()
        }
        syncView()
    }

    private fun aiTurn() {
        if (!roundRunning) return
        busy = true; setInteractive(false)
        setStatus(R.string.board_status_ai_thinking)
        // The search runs on Dispatchers.Default. The UI stays locked through busy and
        // setInteractive until the coroutine finishes.
        launch {
            val ai = withContext(Dispatchers.Default) { ChineseChessEngine.aiMove(board, BLACK, aiDifficulty) }
            // A null move means black has no legal move. In check, that is mate and a win;
            // otherwise it is stalemate and a draw.
            if (ai == null) {
                val win = ChineseChessEngine.isInCheck(board, BLACK)
                val result = if (win) "win" else "draw" // 无合法走法：被将死=我赢；否则困毙=和
                setStatusText(getString(if (win) R.string.board_checkmate else R.string.board_stalemate))
                finishRound(result); return@launch
            }
            // Checked before apply, for the same reason as the player's capture flag.
            val aiCapture = board[ai.tr][ai.tc] != 0
            ChineseChessEngine.apply(board, ai); history.add(ai)
            GameSound.board(if (aiCapture) "capture" else "place")
            selected = null; legalTargets = emptyList()
            boardView.board = board; boardView.lastMove = ai
            boardView.selected = null; boardView.legalTargets = emptyList(); boardView.checkKing = null
            boardView.refresh()
            if (ChineseChessEngine.isCheckmate(board, RED)) {
                setStatusText(getString(R.string.board_checkmate)); finishRound("lose"); return@launch
            }
            // Only this path sets checkKing. The next syncView clears it.
            if (ChineseChessEngine.isInCheck(board, RED)) {
                boardView.checkKing = kingPos(RED); boardView.refresh(); setStatus(R.string.board_status_check)
            } else {
                setStatus(R.string.board_status_your_turn)
            }
            // Unlocking happens last, after the status is set. A finished round returns early and
            // stays locked.
            setInteractive(true); busy = false
        }
    }

    /**
     * This removes the AI reply and the player's move before it. For example, history [p1, a1, p2,
     * a2] becomes [p1, a1]. A single entry is removed alone. The board is then rebuilt from the
     * start position.
     */
    override fun doUndo(): Boolean {
        if (history.isEmpty()) return false
        history.removeAt(history.lastIndex)
        if (history.isNotEmpty()) history.removeAt(history.lastIndex) // 连同玩家上一步一起撤回
        board = ChineseChessEngine.initial()
        for (m in history) ChineseChessEngine.apply(board, m)
        selected = null; legalTargets = emptyList()
        syncView(); return true
    }

    override fun doHint(): Boolean {
        // The hint is drawn in the view only; selected and legalTargets are left unchanged. The
        // next tap still works from page state, and its syncView erases the hint.
        val h = ChineseChessEngine.hint(board, RED) ?: return false
        boardView.selected = h.fr to h.fc
        boardView.legalTargets = listOf(h.tr to h.tc)
        boardView.refresh()
        return true
    }

    companion object {
        /**
         * Side signs: red pieces are positive and black pieces negative, matching the p > 0 test
         * in onCellTapped.
         */
        private const val RED = 1
        private const val BLACK = -1
        fun open(context: Context) = context.startActivity(Intent(context, ChessActivity::class.java))
    }
}
