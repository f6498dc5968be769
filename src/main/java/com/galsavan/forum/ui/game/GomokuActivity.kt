/*
 * Plays a Gomoku round between the user and GomokuEngine, filling in the BoardActivity hooks for
 * round reset, undo, hints and interactivity. Taps from the board view reach onHumanMove, which
 * places the stone through place, checks for a winning line or a full board, and then hands over
 * to aiTurn. aiTurn sets busy and turns off input, computes the engine's move on
 * Dispatchers.Default, and applies that move once the coroutine resumes. board, history and the
 * view's fields are shared state, and every path updates them together before it calls refresh.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.view.View
import com.galsavan.forum.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gomoku against the AI, with undo and hints.
 */
class GomokuActivity : BoardActivity() {

    override val kind = "gomoku"
    override val titleRes = R.string.board_title_gomoku
    override val heroStart = 0xFF2563EB.toInt()
    override val heroEnd = 0xFF0EA5E9.toInt()

    private lateinit var boardView: GomokuBoardView
    private var board = GomokuEngine.createBoard()
    /**
     * Each entry is (row, column, colour) in the order played, and undo rebuilds the board from
     * this list, so every stone has to be placed through place.
     */
    private val history = ArrayList<Triple<Int, Int, Int>>()

    /**
     * An aiFirstHand of 1 gives the AI colour 1 and the human colour 2; any other value gives the
     * reverse.
     */
    private val aiFirst get() = config.aiFirstHand == 1
    private val humanColor get() = if (aiFirst) 2 else 1
    private val aiColor get() = if (aiFirst) 1 else 2

    override fun buildBoardView(): View {
        boardView = GomokuBoardView(this).apply { onCell = { r, c -> onHumanMove(r, c) } }
        return boardView
    }

    override fun resetRound() {
        board = GomokuEngine.createBoard()
        history.clear()
        boardView.board = board
        boardView.lastMove = null
        boardView.winCells = emptyList()
        boardView.hintCell = null
        boardView.refresh()
        // When the AI moves first, it opens on the fresh board straight away.
        if (aiFirst) aiTurn()
    }

    override fun setInteractive(value: Boolean) {
        if (::boardView.isInitialized) boardView.interactive = value && roundRunning
    }

    override fun doUndo(): Boolean {
        if (history.isEmpty()) return false
        // Undo removes up to two entries, normally the AI reply and the human move before it. For
        // example, four entries become two, and a single entry becomes none.
        history.removeAt(history.lastIndex)
        if (history.isNotEmpty()) history.removeAt(history.lastIndex)
        // The board is rebuilt from what remains of history, so board and history always match
        // after an undo.
        board = GomokuEngine.createBoard()
        for ((r, c, p) in history) board[r][c] = p
        boardView.board = board
        boardView.lastMove = history.lastOrNull()?.let { it.first to it.second }
        boardView.winCells = emptyList()
        boardView.hintCell = null
        boardView.refresh()
        return true
    }

    override fun doHint(): Boolean {
        val h = GomokuEngine.hint(board, humanColor) ?: return false
        boardView.hintCell = h
        boardView.refresh()
        return true
    }

    private fun place(r: Int, c: Int, color: Int) {
        board[r][c] = color
        history.add(Triple(r, c, color))
        boardView.lastMove = r to c
        boardView.hintCell = null
        boardView.winCells = GomokuEngine.winLine(board, r, c, color) ?: emptyList()
        boardView.refresh()
        GameSound.board("place")
    }

    private fun onHumanMove(r: Int, c: Int) {
        if (!roundRunning || busy) return
        if (board[r][c] != 0) {
            GameSound.board("invalid")
            return
        }
        place(r, c, humanColor)
        // place has just recomputed winCells, so a non-empty list means this move completed a
        // line.
        if (boardView.winCells.isNotEmpty()) {
            setStatusText(getString(R.string.board_win_line))
            finishRound("win")
            return
        }
        if (GomokuEngine.isFull(board)) { finishRound("draw"); return }
        aiTurn()
    }

    private fun aiTurn() {
        if (!roundRunning) return
        busy = true
        setInteractive(false)
        setStatus(R.string.board_status_ai_thinking)
        launch {
            // The search runs off the main thread and reads board. busy and the disabled input
            // keep the human from changing the board meanwhile.
            val move = withContext(Dispatchers.Default) {
                GomokuEngine.aiMove(board, aiColor, aiDifficulty)
            }
            // A null move from the engine ends the round as a draw.
            if (move == null) {
                finishRound("draw")
                return@launch
            }
            place(move.first, move.second, aiColor)
            when {
                boardView.winCells.isNotEmpty() -> {
                    setStatusText(getString(R.string.board_win_line))
                    finishRound("lose")
                }
                GomokuEngine.isFull(board) -> finishRound("draw")
                else -> {
                    setStatus(R.string.board_status_your_turn)
                    setInteractive(true)
                    // busy is cleared only on this path, after input is turned back on.
                    busy = false
                }
            }
        }
    }

    companion object {
        fun open(context: Context) { context.startActivity(Intent(context, GomokuActivity::class.java)) }
    }
}
