/*
 * Runs one online gomoku or chinese-chess room, chosen by the kind extra. It keeps the local board
 * in step with the server by polling the room state on the main looper. onCreate reads the room
 * from the intent, builds a single board view and starts a self-reposting poll runnable that lives
 * while alive is true. Each loadState result goes through render, which replaces state and board,
 * redraws the view, updates the status line and shows the end-of-game dialog once, gated by
 * settled. Taps enter onCell, which checks busy and myTurn, then reach a per-game handler that
 * edits board in place and sends it through submit; the following poll then overwrites the local
 * copy with the server's board.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.BoardRoomState
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * PvP 对弈房间页。
 *
 * 一个 Activity 承载由房间 [kind] 选定的同框游戏（五子棋 / 中国象棋）：
 *  - 房间状态展示（走子方 / 胜负 / 对局是否开始）
 *  - 轮询 [ForumRepository.boardRoomState]（1.5s）以同步对手走子
 *  - 我方轮到且对局进行中时，把 View 的落子坐标交给引擎校验（五子棋判胜、象棋
 *    判将死），再由 `boardRoomMove` 下发给服务端
 */
class BoardPvpActivity : BaseActivity() {

    private val repository = ForumRepository()
    private lateinit var binding: ActivityGameBinding
    private lateinit var page: GameUi.Page

    /**
     * Only the exact value "chess" selects the chess path; every other string, including an
     * unknown kind, is handled as gomoku.
     */
    private var kind: String = "gomoku"
    /**
     * Zero stands for a missing extra; onCreate finishes the activity for any value at or below
     * zero.
     */
    private var roomId: Int = 0

    // 两边都是可空的——只挂一款 View，房间是哪种 kind 这里就建哪种。
    private var gomokuView: GomokuBoardView? = null
    private var chessView: ChessBoardView? = null
    private lateinit var statusView: TextView

    /**
     * Decoded from the latest state in render and changed in place by the tap handlers before
     * submit, so a locally placed piece lasts only until the next render replaces the array.
     */
    private var board: Array<IntArray> = arrayOf()
    private var state: BoardRoomState? = null
    /**
     * True only while a submit request is pending; onCell drops every tap during that time, so one
     * move cannot be sent twice.
     */
    private var busy = false

    // 象棋的选子状态；五子棋单击即落子，这组字段对它不生效。
    private var selected: Pair<Int, Int>? = null
    private var legal: List<Pair<Int, Int>> = emptyList()

    // 终局只弹一次结果窗——轮询会反复拿到 status=2，不加闸门弹窗就叠了。
    private var settled = false

    /**
     * Uses the main looper, so the poll runnable and every render it triggers run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var poll: Runnable
    /**
     * Set to false in leave and onDestroy; once false, the next poll round returns without
     * re-posting, which ends the loop.
     */
    private var alive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kind = intent.getStringExtra(EXTRA_KIND).orEmpty().ifEmpty { "gomoku" }
        roomId = intent.getIntExtra(EXTRA_ROOM, 0)
        // Finishing here, before inflation, leaves binding, page, statusView and poll
        // uninitialized, which is why onDestroy checks whether poll is initialized.
        if (roomId <= 0) { finish(); return }
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setTitle(R.string.board_pvp_title)
        binding.toolbar.setNavigationOnClickListener { confirmLeave() }
        // 联机对局固定开启落子音。
        GameSound.attach(applicationContext)
        GameSound.enabled = true

        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        buildChrome()

        // The runnable re-posts itself after each load, so a single chain of rounds runs every
        // POLL_MS until alive turns false.
        poll = Runnable {
            if (!alive) return@Runnable
            loadState(showBusy = false)
            handler.postDelayed(poll, POLL_MS)
        }
        // 先置 alive，轮询才会继续排下一轮。
        alive = true
        // Only this first load shows the loading text and reports errors; poll rounds pass
        // showBusy = false.
        loadState(showBusy = true)
        handler.postDelayed(poll, POLL_MS)
    }

    private fun buildChrome() {
        val hero = GameUi.gradientCard(this, 0xFF1D4ED8.toInt(), 0xFF7C3AED.toInt())
        hero.addView(GameUi.text(this, getString(R.string.board_pvp_title), 20, bold = true, color = 0xFFFFFFFF.toInt()))
        statusView = GameUi.text(this, getString(R.string.board_loading), 12, color = 0xFFE9EEFF.toInt())
        hero.addView(statusView)
        page.box.addView(hero)

        // 盘面挂在一个宽度铺满的容器里。
        val boardCard = GameUi.card(this)
        val holder = FrameLayout(this)
        holder.layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = GameUi.dp(this@BoardPvpActivity, 12) }
        val view: View = if (kind == "chess") {
            ChessBoardView(this).also { v ->
                v.setRedNames(getString(R.string.board_piece_red))
                v.setBlackNames(getString(R.string.board_piece_black))
                v.setRiverLeft(getString(R.string.board_river_left))
                v.setRiverRight(getString(R.string.board_river_right))
                // Both board views send taps to the same onCell, so the busy and turn checks exist
                // in one place only.
                v.setOnCell { r, c -> onCell(r, c) }
                chessView = v
            }
        } else {
            GomokuBoardView(this).also { v ->
                v.setOnCell { r, c -> onCell(r, c) }
                gomokuView = v
            }
        }
        holder.addView(view, FrameLayout.LayoutParams(-1, -2))
        boardCard.addView(holder)
        page.box.addView(boardCard)

        val readyRow = GameUi.row(this)
        val readyBtn = GameUi.button(this, getString(R.string.board_pvp_ready), false)
        readyBtn.setOnClickListener { ready() }
        readyRow.addView(readyBtn)
        val drawBtn = GameUi.button(this, getString(R.string.board_pvp_draw), false)
        drawBtn.setOnClickListener { confirmDraw() }
        readyRow.addView(drawBtn)
        page.box.addView(readyRow)

        val leaveRow = GameUi.row(this)
        (leaveRow.layoutParams as LinearLayout.LayoutParams).topMargin = GameUi.dp(this, 4)
        val leaveBtn = GameUi.button(this, getString(R.string.board_pvp_leave), false)
        leaveBtn.setOnClickListener { confirmLeave() }
        leaveRow.addView(leaveBtn)
        page.box.addView(leaveRow)
    }

    /** 我方当前是否该走子：对局进行中且走子方匹配本方颜色。 */
    private fun myTurn(): Boolean {
        val s = state ?: return false
        // render treats status 0 as waiting for players, 1 as a game in progress and 2 as
        // finished, so moves are allowed only in status 1.
        if (s.status != 1) return false
        return if (kind == "chess") {
            // myColor 只区分红(>0)黑(<0)；红方 current=1，黑方 current=2
            (s.current == 1 && s.myColor > 0) || (s.current == 2 && s.myColor < 0)
        } else {
            // In gomoku, myColor is the stone code that gets written to the board, and it is
            // compared directly with current, which alternates 1 and 2.
            s.current == s.myColor
        }
    }

    /** 拉取房间状态并重绘。首次进入显示 loading，轮询静默刷新。 */
    private fun loadState(showBusy: Boolean) {
        if (showBusy) statusView.text = getString(R.string.board_loading)
        launch {
            when (val r = repository.safe { repository.boardRoomState(kind, roomId) }) {
                is ApiResult.Success -> render(r.data)
                is ApiResult.Error -> {
                    // 轮询里的临时报错不打扰；只有首次进入失败才提示
                    if (showBusy) toast(this, r.message.ifEmpty { getString(R.string.board_pvp_error) })
                }
            }
        }
    }

    private fun render(s: BoardRoomState) {
        // The previous state is kept only so the turn-change sound can compare the old current
        // with the new one.
        val prev = state
        state = s
        // Replacing board here discards any move made locally but not yet accepted, including one
        // whose submit failed.
        board = BoardCodec.fromPlugin(kind, s.board)
        val turn = myTurn()
        if (kind == "chess") {
            chessView?.let {
                it.setBoard(board)
                // selected and legal survive poll refreshes, so a chess selection stays
                // highlighted while the player decides.
                it.setSelected(selected)
                it.setLegalTargets(legal)
                it.setInteractive(turn)
                it.refresh()
            }
        } else {
            gomokuView?.let {
                it.setBoard(board)
                it.setInteractive(turn)
                it.refresh()
            }
        }
        statusView.text = when {
            s.status == 0 -> getString(R.string.board_pvp_waiting)
            // winnerUid 0 means a draw, a value equal to myUid means this player won, and any
            // other uid means a loss.
            s.status == 2 -> getString(when (s.winnerUid) { 0 -> R.string.board_pvp_draw_result; s.myUid -> R.string.board_pvp_win; else -> R.string.board_pvp_lose })
            turn -> getString(R.string.board_pvp_your_turn)
            else -> getString(R.string.board_pvp_opponent_turn)
        }
        // 对局进行中且轮到我方时提示一声。
        if (prev != null && prev.status == 1 && turn && prev.current != s.current) {
            GameSound.board("turn")
        }
        // 终局只闸一次：轮询反复拿到 status=2，不加闸门弹窗会叠。
        if (s.status != 2) settled = false
        if (s.status == 2 && !settled) {
            settled = true
            val outcome = when {
                s.winnerUid == 0 -> "draw"
                s.winnerUid == s.myUid -> "win"
                else -> "lose"
            }
            GameSound.board(outcome)
            val title = when (outcome) {
                "win" -> R.string.board_pvp_win
                "lose" -> R.string.board_pvp_lose
                else -> R.string.board_pvp_draw_result
            }
            MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setPositiveButton(R.string.board_ok, null)
                .show()
        }
    }

    /** 两款引擎的落点汇到这一个入口——busy 锁与轮次判断只该有一份。 */
    private fun onCell(r: Int, c: Int) {
        if (busy || !myTurn()) return
        if (kind == "chess") onChessCell(r, c) else onGomokuCell(r, c)
    }

    /** 五子棋落子：引擎判局再提交下一状态。 */
    private fun onGomokuCell(r: Int, c: Int) {
        val s = state ?: return
        // Taps outside the engine's grid are ignored without a sound.
        if (r !in 0 until GomokuEngine.SIZE || c !in 0 until GomokuEngine.SIZE) return
        if (board[r][c] != 0) {
            // 此处已有子
            GameSound.board("invalid")
            return
        }
        // The stone is placed locally before the server confirms it, so the win and full-board
        // checks below can see it.
        board[r][c] = s.myColor
        GameSound.board("place")
        // 提交给服务端；结果态由下一次轮询的 state 带回。
        // win 只看刚落子那颗连线；平局要等盘面下满。
        val won = GomokuEngine.winLine(board, r, c, s.myColor) != null
        val decided = won || GomokuEngine.isFull(board)
        val newStatus = if (decided) 2 else 1
        val result = when { won -> "win"; decided -> "draw"; else -> "" }
        // Example: myColor 1 on an unfinished game sends current 3 - 1 = 2; a finished game always
        // sends current 1.
        submit(newStatus, result, current = if (newStatus == 2) 1 else 3 - s.myColor, lastMove = "$r,$c")
    }

    /** 象棋落子：先选子，再点目标。 */
    private fun onChessCell(r: Int, c: Int) {
        val s = state ?: return
        if (r !in 0 until ChineseChessEngine.ROWS || c !in 0 until ChineseChessEngine.COLS) return
        val from = selected
        // A move is made only when a piece is already selected and the tapped cell is one of its
        // legal targets; any other tap falls through to selection.
        if (from != null && legal.any { it.first == r && it.second == c }) {
            // 选中后点的是合法目标格：走这步，胜负由将死判定给出。
            val mv = ChineseChessEngine.Move(from.first, from.second, r, c)
            // The capture flag must be read before apply overwrites the target cell.
            val captured = board[r][c] != 0
            ChineseChessEngine.apply(board, mv)
            selected = null
            legal = emptyList()
            // 落子音按「这是吃子还是走空格」分两种。
            GameSound.board(if (captured) "capture" else "place")
            // Colours follow the sign rule: a positive myColor plays red, so the opponent to test
            // is black.
            val oppColor = if (s.myColor > 0) ChineseChessEngine.BLACK else ChineseChessEngine.RED
            val mate = ChineseChessEngine.isCheckmate(board, oppColor)
            // 没将死但已将军：提示一声。
            if (!mate && ChineseChessEngine.isInCheck(board, oppColor)) GameSound.board("check")
            val newStatus = if (mate) 2 else 1
            val result = if (mate) "win" else ""
            chessView?.let {
                it.setBoard(board)
                it.setSelected(null)
                it.setLegalTargets(emptyList())
                it.setLastMove(mv)
                it.setInteractive(false)   // 上报完成前锁住触屏，等轮询回新状态再解开
                it.refresh()
            }
            // Example: current 1 becomes 2 and current 2 becomes 1; a checkmate sends 1 together
            // with status 2.
            val nextCur = if (newStatus == 2) 1 else if (s.current == 1) 2 else 1
            // Chess sends lastMove as "fromRow,fromCol,toRow,toCol", while gomoku sends "row,col".
            submit(newStatus, result, nextCur, "${mv.fr},${mv.fc},${mv.tr},${mv.tc}")
            return
        }
        // 选中己方子：取合法目标高亮
        val piece = board[r][c]
        // A tap on an empty cell or an enemy piece gives mine = false, which clears any existing
        // selection.
        val mine = if (s.myColor > 0) piece > 0 else piece < 0
        if (mine) {
            selected = r to c
            // Only the target squares are kept; onChessCell rebuilds the Move from selected when
            // the second tap arrives.
            legal = ChineseChessEngine.legalMoves(board, r, c).map { it.tr to it.tc }
            // 选上却一步也走不了：提示一声。
            if (legal.isEmpty()) GameSound.board("invalid")
        } else {
            selected = null
            legal = emptyList()
        }
        chessView?.let {
            it.setBoard(board)
            it.setSelected(selected)
            it.setLegalTargets(legal)
            it.refresh()
        }
    }

    /** 提交一步落子，处理忙碌态并在结束后刷新状态。 */
    private fun submit(status: Int, result: String, current: Int, lastMove: String) {
        // busy is set before the request starts and is cleared after either branch has asked for a
        // reload.
        busy = true
        launch {
            when (val r = repository.safe {
                repository.boardRoomMove(kind, roomId, BoardCodec.toPlugin(kind, board), status, result, current, lastMove)
            }) {
                is ApiResult.Success -> {
                    // A successful HTTP call can still be refused by the server through ok != 1;
                    // the board is then corrected by the reload below.
                    if (r.data.ok != 1) toast(this, r.data.message.ifEmpty { getString(R.string.board_pvp_error) })
                    loadState(showBusy = false)
                }
                is ApiResult.Error -> {
                    toast(this, r.message.ifEmpty { getString(R.string.board_pvp_error) })
                    // 提交失败也回拉一次，把被我们本地预落的棋子校正回来
                    loadState(showBusy = false)
                }
            }
            busy = false
        }
    }

    private fun ready() {
        launch {
            // Sends the ready flag as 1; the room moves out of status 0 only after the server
            // reports it and a later poll returns the new status.
            when (val r = repository.safe { repository.boardRoomReady(kind, roomId, 1) }) {
                is ApiResult.Success -> { GameSound.board("start"); loadState(showBusy = false) }
                is ApiResult.Error -> toast(this, r.message.ifEmpty { getString(R.string.board_pvp_error) })
            }
        }
    }

    private fun confirmDraw() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.board_pvp_draw)
            .setMessage(R.string.board_pvp_confirm_draw)
            .setPositiveButton(R.string.board_pvp_draw_result) { _, _ -> finishBy("draw") }
            .setNegativeButton(R.string.board_pvp_lose) { _, _ -> finishBy("lose") }
            .setNeutralButton(R.string.board_cancel, null)
            .show()
    }

    private fun finishBy(result: String) {
        launch {
            when (val r = repository.safe { repository.boardRoomDraw(kind, roomId, result) }) {
                is ApiResult.Success -> loadState(showBusy = false)
                is ApiResult.Error -> toast(this, r.message.ifEmpty { getString(R.string.board_pvp_error) })
            }
        }
    }

    private fun confirmLeave() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.board_pvp_leave)
            .setMessage(R.string.board_surrender_confirm)
            .setNegativeButton(R.string.board_cancel, null)
            .setPositiveButton(R.string.board_ok) { _, _ -> leave() }
            .show()
    }

    private fun leave() {
        // The poll is stopped before the leave request, so no render arrives while the activity is
        // closing.
        alive = false
        handler.removeCallbacks(poll)
        launch {
            // The outcome of the leave call is not checked; the toast and finish happen on success
            // and on error alike.
            repository.safe { repository.boardRoomLeave(kind, roomId) }
            toast(this, R.string.board_pvp_left)
            finish()
        }
    }

    override fun onDestroy() {
        alive = false
        // 离开联机对局后恢复用户保存的棋类音效开关。
        GameSound.enabled = GamePrefs.boardSound(this)
        // poll is uninitialized when onCreate finished early because of a bad room id.
        if (::poll.isInitialized) handler.removeCallbacks(poll)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_KIND = "zt_board_kind"
        private const val EXTRA_ROOM = "zt_board_room"
        // 1.5 秒一轮
        private const val POLL_MS = 1500L

        /**
         * @param kind 房间的游戏 kind（gomoku / chess），决定建哪种引擎与编解码。
         * @param roomId 房间号
         */
        fun open(context: Context, kind: String, roomId: Int) {
            // Both extras must be set, because onCreate rejects a room id at or below zero and
            // defaults a missing kind to gomoku.
            context.startActivity(
                Intent(context, BoardPvpActivity::class.java)
                    .putExtra(EXTRA_KIND, kind)
                    .putExtra(EXTRA_ROOM, roomId)
            )
        }
    }
}
