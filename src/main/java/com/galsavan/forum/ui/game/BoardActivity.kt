/*
 * Abstract base activity for board games against the AI; subclasses supply the board view and the
 * move logic. onCreate builds the header card, the board host and three button rows, then loads
 * the board info for `kind` from the repository. A round starts only after confirmStart → doStart
 * gets a token from boardStart, which unlocks the board. The subclass then calls finishRound,
 * which sends the result with that token and reloads the info. The flags busy and roundRunning,
 * the token and the undo/hint counters are shared between these steps and gate every button.
 */
package com.galsavan.forum.ui.game

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.BoardConfig
import com.galsavan.forum.data.BoardInfoData
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 棋类对战 Activity 通用基类。统一管理：
 *  1. 顶部信息卡（积分/今日剩余次数/赛规）
 *  2. "开局" / "悔棋" / "提示" / "认输" / "历史" / "排行" / "双人对战" / "音效"
 *  3. 向后端提交对弈结果（含 token）
 *  4. 历史战绩对话框
 *
 * 子类仅需提供：
 *  - buildBoardView：创建棋盘 View
 *  - resetRound：开局后的盘面初始化
 *  - 轮结束时调用 finishRound 提交结果
 */
abstract class BoardActivity : BaseActivity() {

    /**
     * Assigned in onCreate before buildChrome, which depends on it.
     */
    protected lateinit var binding: ActivityGameBinding
    /**
     * Every card and button row is added to page.box, in the order they appear on screen.
     */
    protected lateinit var page: GameUi.Page
    protected val repository = ForumRepository()
    protected var info: BoardInfoData? = null
    /**
     * Set to true by doStart and finishRound before their request and back to false after the
     * reply, so taps during a request are ignored.
     */
    protected var busy: Boolean = false          // 网络请求中
    /**
     * Becomes true only after a successful boardStart and false as soon as finishRound runs; undo,
     * hint, resign and finishRound all require it.
     */
    protected var roundRunning: Boolean = false   // 当前轮是否已开局（可走子）
    /**
     * Emptied in finishRound once copied, so a round's token is sent at most once; an empty token
     * at finish means no submission.
     */
    protected var token: String = ""             // 当前轮 token，提交结果时回带
    /**
     * Reset to 0 on each successful start and compared against config.undoLimit /
     * config.hintLimit.
     */
    protected var undoUsed: Int = 0
    protected var hintUsed: Int = 0
    private lateinit var statusView: TextView
    private lateinit var statsLine: TextView

    /**
     * Passed to every repository call and to the rank and room screens.
     */
    protected abstract val kind: String
    protected abstract val titleRes: Int
    /**
     * Start and end colours of the header card's gradient.
     */
    protected abstract val heroStart: Int
    protected abstract val heroEnd: Int

    /** 后端配置的 AI 难度，限定在 1..9 */
    protected val aiDifficulty: Int
        get() = config.aiDifficulty.coerceIn(1, 9)

    /**
     * Falls back to a default BoardConfig while info is still null or has no config, so limits and
     * costs are read from defaults before loading finishes.
     */
    protected val config: BoardConfig get() = info?.config ?: BoardConfig()

    /**
     * The order matters: binding and page must exist before buildChrome, and loadInfo comes last
     * because its callback writes to statsLine and statusView, which buildChrome creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.title = getString(titleRes)
        binding.toolbar.setNavigationOnClickListener { finish() }
        GameSound.attach(applicationContext)
        // The sound switch is restored from saved preferences on every launch.
        GameSound.enabled = GamePrefs.boardSound(this)
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        buildChrome()
        loadInfo()
    }

    /**
     * Assigns the lateinit statsLine and statusView, wraps the subclass board in a FrameLayout
     * with a 12dp top margin, and ends by locking the board until a round is started.
     */
    private fun buildChrome() {
        page.box.addView(GameUi.gradientCard(this, heroStart, heroEnd).also { card ->
            card.addView(GameUi.text(this, getString(titleRes), 20, bold = true, color = -1))
            statsLine = GameUi.text(this, getString(R.string.board_loading), 12, color = 0xFFE9EEFF.toInt())
            card.addView(statsLine)
        })

        val boardCard = GameUi.card(this)
        statusView = GameUi.text(this, getString(R.string.board_loading), 14, true, true)
        boardCard.addView(statusView)
        val boardHost = android.widget.FrameLayout(this)
        val boardLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        boardLp.topMargin = GameUi.dp(this, 12)
        boardHost.layoutParams = boardLp
        val boardView = buildBoardView()
        boardView.layoutParams = android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        boardHost.addView(boardView)
        boardCard.addView(boardHost)
        page.box.addView(boardCard)

        // 操作行：开局 / 悔棋 / 提示
        val row1 = GameUi.row(this)
        row1.addView(GameUi.button(this, getString(R.string.board_btn_new), true).apply {
            setOnClickListener { confirmStart() }
        })
        row1.addView(GameUi.button(this, getString(R.string.board_btn_undo), false).apply {
            setOnClickListener { onUndo() }
        })
        row1.addView(GameUi.button(this, getString(R.string.board_btn_hint), false).apply {
            setOnClickListener { onHint() }
        })
        page.box.addView(row1)

        // 操作行：认输 / 历史 / 排行
        val row2 = GameUi.row(this)
        (row2.layoutParams as LinearLayout.LayoutParams).topMargin = GameUi.dp(this, 4)
        row2.addView(GameUi.button(this, getString(R.string.board_btn_resign), false).apply {
            setOnClickListener { confirmResign() }
        })
        row2.addView(GameUi.button(this, getString(R.string.board_btn_records), false).apply {
            setOnClickListener { showRecords() }
        })
        row2.addView(GameUi.button(this, getString(R.string.board_btn_rank), false).apply {
            setOnClickListener { BoardRankActivity.open(this@BoardActivity, kind) }
        })
        page.box.addView(row2)

        // 操作行：双人对战 / 音效
        val row3 = GameUi.row(this)
        (row3.layoutParams as LinearLayout.LayoutParams).topMargin = GameUi.dp(this, 4)
        row3.addView(GameUi.button(this, getString(R.string.board_btn_pvp), false).apply {
            setOnClickListener { BoardRoomActivity.open(this@BoardActivity, kind) }
        })
        row3.addView(GameUi.button(this, getString(R.string.board_btn_sound), false).apply {
            // Flips, saves and applies the sound setting; the "turn" sound plays only when turning
            // sound on, as audible confirmation.
            setOnClickListener {
                val on = !GameSound.enabled
                GamePrefs.setBoardSound(this@BoardActivity, on)
                GameSound.enabled = on
                toast(this@BoardActivity, if (on) R.string.board_sound_on else R.string.board_sound_off)
                if (on) GameSound.board("turn")
            }
        })
        page.box.addView(row3)

        setInteractive(false)
    }

    /** 子类创建棋盘 View */
    protected abstract fun buildBoardView(): View

    /** 子类启用 / 禁用棋盘交互 */
    protected abstract fun setInteractive(value: Boolean)

    /** 开局成功后由子类重置盘面 */
    protected abstract fun resetRound()

    protected fun setStatus(resId: Int) { statusView.text = getString(resId) }
    protected fun setStatusText(s: String) { statusView.text = s }

    /**
     * On success, a plugin with enabled == 0 leaves the "plugin off" status. Otherwise the "your
     * turn" status is shown only when no round is running, so a reload during play does not
     * overwrite the status.
     */
    private fun loadInfo() {
        launch {
            when (val result = repository.safe { repository.boardInfo(kind) }) {
                is ApiResult.Success -> {
                    info = result.data
                    renderStats()
                    if (result.data.enabled == 0) {
                        setStatusText(getString(R.string.board_plugin_off))
                        return@launch
                    }
                    if (!roundRunning) {
                        setStatusText(getString(R.string.board_status_your_turn))
                    }
                }
                is ApiResult.Error -> {
                    // An empty server message falls back to the generic network-error string, for
                    // both the status line and the toast.
                    setStatusText(result.message.ifEmpty { getString(R.string.board_error_net) })
                    toast(this@BoardActivity, result.message.ifEmpty { getString(R.string.board_error_net) })
                }
            }
        }
    }

    /**
     * Builds one line such as "credit · remaining/dailyLimit · win/lose/draw points" from the
     * three format strings.
     */
    private fun renderStats() {
        val data = info ?: return
        val cfg = data.config ?: BoardConfig()
        statsLine.text = buildString {
            append(getString(R.string.board_credit_format, data.credit))
            append(" · ")
            append(getString(R.string.board_remaining_format, data.remaining, cfg.dailyLimit))
            append(" · ")
            append(getString(R.string.board_reward_format, cfg.winPoints, cfg.losePoints, cfg.drawPoints))
        }
    }

    private fun confirmStart() {
        if (busy) return
        // A null info gives null == 0, which is false, so a start is allowed before info has
        // loaded.
        if (info?.enabled == 0) {
            toast(this, R.string.board_plugin_off); return
        }
        val cfg = config
        // VIP users (isVip == 1) are shown a cost of 0; everyone else is shown config.costPoints.
        val cost = if (info?.isVip == 1) 0 else cfg.costPoints
        MaterialAlertDialogBuilder(this)
            .setTitle(titleRes)
            .setMessage(getString(R.string.board_start_confirm) + "\n"
                    + getString(R.string.board_start_cost_format, cost))
            .setNegativeButton(R.string.board_cancel, null)
            .setPositiveButton(R.string.board_start_ok) { _, _ -> doStart() }
            .show()
    }

    /**
     * busy is set before the coroutine starts and cleared after either branch, so a second confirm
     * during the request is dropped.
     */
    private fun doStart() {
        if (busy) return
        busy = true
        launch {
            when (val result = repository.safe { repository.boardStart(kind) }) {
                is ApiResult.Success -> {
                    if (result.data.ok == 1) {
                        token = result.data.token
                        undoUsed = 0
                        hintUsed = 0
                        // copy only updates credit and remaining when info exists; if info is
                        // still null it stays null.
                        info = info?.copy(credit = result.data.credit, remaining = result.data.remaining)
                        // Applies the same VIP-free rule as the confirm dialog when reporting the
                        // spent credit.
                        CreditTips.cost(this@BoardActivity, if (info?.isVip == 1) 0 else config.costPoints)
                        renderStats()
                        // roundRunning is set before resetRound and setInteractive(true), so the
                        // board is live only after the subclass has reset it.
                        roundRunning = true
                        resetRound()
                        setStatus(R.string.board_status_your_turn)
                        setInteractive(true)
                        GameSound.board("start")
                    } else {
                        // Maps the server error codes "limit" and "credit" to specific messages;
                        // any other code shows the generic start failure.
                        val text = when (result.data.error) {
                            "limit" -> R.string.board_error_limit
                            "credit" -> R.string.board_error_credit
                            else -> R.string.board_start_failed
                        }
                        toast(this@BoardActivity, text)
                    }
                }
                is ApiResult.Error -> toast(this@BoardActivity, result.message.ifEmpty { getString(R.string.board_start_failed) })
            }
            busy = false
        }
    }

    /** 子类在轮结束后调用本方法提交结果。 */
    protected fun finishRound(result: String) {
        if (!roundRunning) return
        roundRunning = false
        // Any result other than "win" or "lose" plays the draw sound, but the original string is
        // what gets sent to the server.
        val sound = when (result) {
            "win" -> "win"
            "lose" -> "lose"
            else -> "draw"
        }
        GameSound.board(sound)
        setInteractive(false)
        // With no token the round ends locally without a request; busy stays false and the status
        // keeps its last text.
        if (token.isEmpty()) {
            toast(this, R.string.board_error_token); return
        }
        val finishToken = token
        token = ""
        busy = true
        setStatus(R.string.board_status_ai_thinking)
        launch {
            when (val resp = repository.safe { repository.boardFinish(kind, result, finishToken) }) {
                is ApiResult.Success -> {
                    if (resp.data.ok == 1) {
                        // Only credit and the win/loss/draw tallies are taken from the reply;
                        // remaining is refreshed by the loadInfo call that follows.
                        info = info?.copy(
                            credit = resp.data.credit,
                            wins = resp.data.wins,
                            losses = resp.data.losses,
                            draws = resp.data.draws
                        )
                        renderStats()
                        showResultDialog(result, resp.data.points)
                    } else {
                        // A reply with ok != 1 is reported as a token error.
                        toast(this@BoardActivity, R.string.board_error_token)
                    }
                }
                is ApiResult.Error -> toast(this@BoardActivity, resp.message.ifEmpty { getString(R.string.board_finish_failed) })
            }
            busy = false
            loadInfo()
        }
    }

    private fun showResultDialog(result: String, points: Int) {
        val titleRes = when (result) {
            "win" -> R.string.board_result_win
            "lose" -> R.string.board_result_lose
            else -> R.string.board_result_draw
        }
        // Forces a sign on non-negative values: 5 gives "+5", 0 gives "+0", -3 stays "-3".
        val sign = if (points >= 0) "+$points" else points.toString()
        MaterialAlertDialogBuilder(this)
            .setTitle(titleRes)
            .setMessage(getString(R.string.board_result_points_format, sign))
            .setPositiveButton(R.string.board_ok, null)
            .show()
    }

    /** 子类实现悔棋；返回 true 表示成功 */
    protected abstract fun doUndo(): Boolean

    /** 子类实现"提示最佳手"；返回 true 表示已显示提示。 */
    protected abstract fun doHint(): Boolean

    /**
     * Ignored outside a round or during a request. The counter rises only when the subclass
     * reports success: with undoLimit = 3, the fourth successful undo is refused, and undoLimit =
     * 0 refuses every undo.
     */
    private fun onUndo() {
        if (!roundRunning || busy) return
        if (undoUsed >= config.undoLimit) {
            toast(this, R.string.board_undo_limit); return
        }
        if (doUndo()) {
            undoUsed++
            GameSound.board("undo")
            toast(this, R.string.board_undo_tip)
            setStatus(R.string.board_status_your_turn)
        }
    }

    /**
     * Follows the same gating and counting as onUndo, against hintLimit; a failed doHint does not
     * use up a hint.
     */
    private fun onHint() {
        if (!roundRunning || busy) return
        if (hintUsed >= config.hintLimit) {
            toast(this, R.string.board_hint_limit); return
        }
        if (doHint()) {
            hintUsed++
            GameSound.board("hint")
            toast(this, R.string.board_hint_tip)
        }
    }

    /**
     * Resigning submits "lose" through finishRound; unlike undo and hint, this check does not look
     * at busy.
     */
    private fun confirmResign() {
        if (!roundRunning) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.board_btn_resign)
            .setMessage(R.string.board_surrender_confirm)
            .setNegativeButton(R.string.board_cancel, null)
            .setPositiveButton(R.string.board_ok) { _, _ -> finishRound("lose") }
            .show()
    }

    /**
     * Each Triple becomes one rankLine row inside a padded vertical layout, wrapped in a
     * ScrollView so long lists can scroll inside the dialog.
     */
    private fun dialogList(titleRes: Int, lines: List<Triple<String, String, String>>) {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = GameUi.dp(this@BoardActivity, 12)
            setPadding(pad, pad, pad, pad)
        }
        lines.forEach { (left, mid, right) ->
            container.addView(GameUi.rankLine(this@BoardActivity, left, mid, right, false))
        }
        val scroll = android.widget.ScrollView(this).apply { addView(container) }
        MaterialAlertDialogBuilder(this)
            .setTitle(titleRes)
            .setView(scroll)
            .setPositiveButton(R.string.board_ok, null)
            .show()
    }

    /**
     * Does nothing until info has loaded. An empty list shows one row with the placeholder text in
     * the middle column.
     */
    private fun showRecords() {
        val data = info ?: return
        val lines = if (data.records.isEmpty()) {
            listOf(Triple("", getString(R.string.board_records_empty), ""))
        } else {
            data.records.map { rec ->
                val result = when (rec.result) {
                    // Result codes: 1 is a win, 2 is a loss, and any other value is shown as a
                    // draw.
                    1 -> getString(R.string.board_record_win)
                    2 -> getString(R.string.board_record_lose)
                    else -> getString(R.string.board_record_draw)
                }
                // Uses the same sign rule as the result dialog, so a record of 0 points shows
                // "+0".
                val pts = if (rec.points >= 0) "+${rec.points}" else rec.points.toString()
                Triple(
                    rec.timeText,
                    "$result · ${getString(R.string.board_record_ai)}",
                    getString(R.string.board_record_points_format, pts)
                )
            }
        }
        dialogList(R.string.board_records_title, lines)
    }

}
