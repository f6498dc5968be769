/*
 * The Tetris screen. TetrisGame holds the rules: a 10×20 grid, the seven pieces of
 * TetrisBoardView.SHAPES with wall kicks, gravity, line clears and scoring, levels, combos and an
 * energy meter that fills with cleared lines and, when full, can be released to clear the bottom
 * row. TetrisActivity draws it on TetrisBoardView and PiecePreviewView with the skin, block style,
 * glow and sound from GamePrefs, runs the drop timer of the chosen difficulty (GameDiff), starts a
 * round on the server (gamestart), uses shop items (useitem), submits the result
 * (game.tetrissubmit) and refreshes the wallet, through the call objects in this package
 * (LoadConfigCall, NewGameCall, UseItemCall, SubmitCall, RefreshWalletCall).
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.GameDiff
import com.galsavan.forum.data.TetrisShopData
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import kotlin.random.Random

/** 俄罗斯方块规则：棋盘、方块、消行计分、等级、连击与能量。 */
class TetrisGame(private val random: Random = Random.Default) {
    /**
     * Each cell holds 0 when empty or the locked piece's type + 1, so type 0 still leaves a
     * non-zero mark; row 0 is the top and row ROWS - 1 the floor.
     */
    val board: Array<IntArray> = Array(ROWS) { IntArray(COLS) }
    /**
     * The falling piece: type indexes TetrisBoardView.SHAPES, rot is 0..3, and x, y are the offset
     * that cells() adds to every shape cell.
     */
    var type = 0; private set
    var rot = 0; private set
    var x = 0; private set
    var y = 0; private set
    /**
     * Drawn at construction, so the first spawn() takes it and a fresh one is rolled for the
     * preview.
     */
    var next = random.nextInt(7); private set
    var score = 0; private set
    var lines = 0; private set
    var level = 1; private set
    /**
     * Counts consecutive locks that cleared at least one line; a lock that clears none sets it
     * back to 0, while maxCombo keeps the highest run.
     */
    var combo = 0; private set
    var maxCombo = 0; private set
    var tetrises = 0; private set
    /**
     * Runs from 0 to 100: each cleared line adds ENERGY_PER_LINE and the sum is capped, so 100
     * means the meter is full.
     */
    var energy = 0; private set
    /**
     * Set only by spawn(); once true, move, rotate, step, drop, morph and releaseEnergy all refuse
     * to act.
     */
    var over = false; private set

    /**
     * The defaults describe the current piece; passing other values lets fits() and ghost() test a
     * position without moving the piece.
     */
    fun cells(t: Int = type, r: Int = rot, px: Int = x, py: Int = y) =
        TetrisBoardView.SHAPES[t][r].map { (cx, cy) -> (px + cx) to (py + cy) }

    /**
     * Cells above the top (cy < 0) pass without reading the board, so a piece may sit partly above
     * row 0; cells past the floor or outside the columns fail.
     */
    private fun fits(t: Int, r: Int, px: Int, py: Int) = cells(t, r, px, py).all { (cx, cy) ->
        cx in 0 until COLS && cy < ROWS && (cy < 0 || board[cy][cx] == 0)
    }

    /** Brings in the next piece at the top; the game is over when it does not fit. */
    fun spawn() {
        type = next; next = random.nextInt(7); rot = 0; x = 3; y = 0
        // The piece keeps its new type and position even when it does not fit; only the over flag
        // records the failure.
        if (!fits(type, rot, x, y)) over = true
    }

    fun move(dx: Int): Boolean {
        // A blocked move leaves x unchanged and reports false.
        if (over || !fits(type, rot, x + dx, y)) return false
        x += dx; return true
    }

    /** Turns clockwise, trying each kick offset in turn. */
    fun rotate(): Boolean {
        if (over) return false
        // Rotation wraps, so 3 turns into 0.
        val nr = (rot + 1) % 4
        // The first offset in KICKS that fits wins, and its shift is kept along with the new
        // rotation; if none fits, rotation and position stay as they were.
        for ((kx, ky) in TetrisBoardView.KICKS) if (fits(type, nr, x + kx, y + ky)) {
            rot = nr; x += kx; y += ky; return true
        }
        return false
    }

    /** One step down; returns the lines cleared when the piece locks, else -1. */
    fun step(): Int {
        if (over) return -1
        // Returns -1 both when over and when the piece merely moved, so callers can tell plain
        // movement from a lock, which returns 0 or more.
        if (fits(type, rot, x, y + 1)) { y++; return -1 }
        return lock()
    }

    /** Hard drop: straight to the floor, then lock. Each row dropped scores 2. */
    fun drop(): Int {
        // Returns 0 rather than -1 when over, unlike step().
        if (over) return 0
        // For example, falling 15 rows adds 30 before the lock's own line scoring.
        while (fits(type, rot, x, y + 1)) { y++; score += 2 }
        return lock()
    }

    fun ghost(): List<Pair<Int, Int>> {
        // Uses the same fit test as drop(), so the ghost shows exactly where a hard drop would
        // lock.
        var gy = y
        while (fits(type, rot, x, gy + 1)) gy++
        return cells(py = gy)
    }

    private fun lock(): Int {
        // Cells still above the top are discarded rather than written.
        for ((cx, cy) in cells()) if (cy in 0 until ROWS) board[cy][cx] = type + 1
        // Lines are cleared before scoring so score() knows the count, and spawn() comes last
        // because it can end the game.
        val n = clearFull()
        score(n)
        spawn()
        return n
    }

    private fun clearFull(): Int {
        var n = 0
        // Scans from the floor up; the while re-checks row r after each removal, because the row
        // above has moved into it. With rows 19 and 18 full, r = 19 removes twice and n = 2.
        for (r in ROWS - 1 downTo 0) {
            while (board[r].all { it != 0 }) { removeRow(r); n++ }
        }
        return n
    }

    private fun removeRow(r: Int) {
        // Every row from r upward shifts down by one, overwriting row r; the top row is then
        // replaced by a new empty row.
        for (i in r downTo 1) board[i] = board[i - 1].copyOf()
        board[0] = IntArray(COLS)
    }

    /** 1/2/3/4 lines score 100/300/500/800 × level, plus 50 × combo × level for a chain. */
    private fun score(n: Int) {
        // A lock with no lines only breaks the chain; score, lines and energy stay unchanged.
        if (n == 0) { combo = 0; return }
        combo++
        maxCombo = maxOf(maxCombo, combo)
        // Uses the level from before these lines are added, and counts over 4 use index 4.
        // Example: at level 2, a second clearing lock in a row with 2 lines has combo 2, giving
        // 300 × 2 + 50 × 1 × 2 = 700. The first clear of a chain has combo 1 and no bonus.
        score += LINE_SCORES[n.coerceAtMost(4)] * level + 50 * (combo - 1) * level
        if (n >= 4) tetrises++
        addLines(n)
        // For example, 3 lines add 30, and the meter stops at 100.
        energy = (energy + n * ENERGY_PER_LINE).coerceAtMost(100)
    }

    private fun addLines(n: Int) {
        lines += n
        // Level follows total lines: 25 lines give 1 + 25 / 10 = level 3. The activity's drop
        // interval reads it on the next tick.
        level = 1 + lines / LINES_PER_LEVEL
    }

    /** Clears the bottom [n] rows (energy release and items); they count as cleared lines. */
    fun clearBottom(n: Int): Int {
        var done = 0
        // Only a bottom row with at least one block is removed. Once the bottom row is empty
        // nothing shifts, so the remaining repeats do nothing and done counts real removals only.
        repeat(n) { if (board[ROWS - 1].any { it != 0 }) { removeRow(ROWS - 1); done++ } }
        // Unlike score(), this leaves combo, energy and tetrises alone; level is updated first, so
        // the 100 points per row use the new level.
        addLines(done)
        score += done * 100 * level
        return done
    }

    /** Releases a full meter: clears the bottom row. */
    fun releaseEnergy(): Boolean {
        if (energy < 100 || over) return false
        // The meter is emptied before clearing, and the call reports true even when the bottom row
        // was empty.
        energy = 0
        clearBottom(1)
        return true
    }

    /** Turns the falling piece into an I piece (morph item). */
    fun morph(): Boolean {
        // Tests type 0 in rotation 0 at the current position; next is not touched.
        if (over || !fits(0, 0, x, y)) return false
        type = 0; rot = 0; return true
    }

    companion object {
        /**
         * Shares the grid size with the view so the rules and the drawing agree.
         */
        const val COLS = TetrisBoardView.COLS
        const val ROWS = TetrisBoardView.ROWS
        const val LINES_PER_LEVEL = 10
        const val ENERGY_PER_LINE = 10
        /**
         * Indexed by the number of lines cleared; score() never reads index 0, since it returns
         * early on zero lines.
         */
        val LINE_SCORES = intArrayOf(0, 100, 300, 500, 800)
    }
}

/** 俄罗斯方块 */
class TetrisActivity : BaseActivity() {

    private lateinit var binding: ActivityGameBinding
    /**
     * repository.safe wraps each call object's result in the ApiResult that the when blocks below
     * switch on.
     */
    internal val repository = ForumRepository()
    private lateinit var page: GameUi.Page
    private lateinit var boardView: TetrisBoardView
    private lateinit var preview: PiecePreviewView
    private lateinit var statsLine: TextView
    private lateinit var energyLine: TextView
    private lateinit var walletLine: TextView
    private lateinit var itemsBox: LinearLayout
    private lateinit var diffRow: LinearLayout
    private lateinit var skinRow: LinearLayout

    /**
     * Stays null until the first successful startGame; render() and control() treat null as no
     * round.
     */
    internal var game: TetrisGame? = null
    private var diffs: List<GameDiff> = emptyList()
    /**
     * A default until the config loads; interval() reads its drop, accel and floor values.
     */
    private var diff = GameDiff()
    /**
     * Replaced by the gamestart response, patched by useitem, and reloaded by refreshWallet().
     */
    private var wallet: TetrisShopData? = null
    private var paused = false
    private var startedAt = 0L
    /**
     * Kept on the uptimeMillis clock that tick checks against; 0 means no freeze.
     */
    private var frozenUntil = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // With no game, the tick stops without reposting.
            val g = game ?: return
            // While paused or frozen the tick keeps running but skips the step, so gravity resumes
            // on the first tick after the pause or freeze ends.
            if (!paused && !g.over && SystemClock.uptimeMillis() >= frozenUntil) after(g.step())
            // Reposting with a fresh interval() lets a level-up speed the fall from the next tick;
            // the loop ends once the game is over.
            if (!g.over) handler.postDelayed(this, interval())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.title = getString(R.string.games_tetris_title)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Sound is enabled from the saved preference before any effect can play.
        GameSound.attach(applicationContext)
        GameSound.enabled = GamePrefs.sound(this)
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        // buildUi runs before loadConfig and refreshWallet because their results render into the
        // lateinit views it creates.
        buildUi()
        loadConfig()
        refreshWallet()
    }

    private fun buildUi() {
        val hero = GameUi.gradientCard(this, 0xFF1E3A8A.toInt(), 0xFF0EA5E9.toInt())
        // The colour -1 is opaque white, 0xFFFFFFFF.
        statsLine = GameUi.text(this, "", 13, bold = true, color = -1)
        energyLine = GameUi.text(this, "", 12, color = 0xFFE0F2FE.toInt())
        walletLine = GameUi.text(this, "", 12, color = 0xFFE0F2FE.toInt())
        hero.addView(statsLine); hero.addView(energyLine); hero.addView(walletLine)
        page.box.addView(hero)

        val boardCard = GameUi.card(this)
        val top = GameUi.row(this)
        top.addView(GameUi.text(this, getString(R.string.games_next), 13, bold = true).apply {
            // Width 0 with weight 1 lets the label take whatever space the 72 × 48 dp preview
            // leaves.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        })
        preview = PiecePreviewView(this).apply {
            layoutParams = LinearLayout.LayoutParams(GameUi.dp(this@TetrisActivity, 72), GameUi.dp(this@TetrisActivity, 48))
        }
        top.addView(preview)
        boardCard.addView(top)
        boardView = TetrisBoardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(-1, GameUi.dp(this@TetrisActivity, 440)).apply { topMargin = GameUi.dp(this@TetrisActivity, 8) }
            // Gestures go through control() like the buttons, so the same pause and game-over
            // checks apply.
            onGesture = { control(it) }
        }
        boardCard.addView(boardView)
        boardCard.addView(GameUi.text(this, getString(R.string.games_gesture_tip), 11))
        page.box.addView(boardCard)

        page.box.addView(GameUi.row(this).apply {
            addView(ctrl(R.string.games_move_left) { control("left") })
            addView(ctrl(R.string.games_rotate_action) { control("rotate") })
            addView(ctrl(R.string.games_move_right) { control("right") })
        })
        page.box.addView(GameUi.row(this).apply {
            addView(ctrl(R.string.games_soft_drop) { control("down") })
            addView(ctrl(R.string.games_hard_drop) { control("drop") })
            // Energy release bypasses control(), so it also works while the game is paused.
            addView(ctrl(R.string.games_energy_release) { release() })
        })
        page.box.addView(GameUi.row(this).apply {
            addView(GameUi.button(this@TetrisActivity, getString(R.string.games_start)).apply { setOnClickListener { startGame() } })
            addView(GameUi.button(this@TetrisActivity, getString(R.string.games_pause), false).apply { setOnClickListener { togglePause() } })
        })

        val itemsCard = GameUi.card(this)
        itemsCard.addView(GameUi.section(this, getString(R.string.games_items)))
        itemsBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        itemsCard.addView(itemsBox)
        page.box.addView(itemsCard)

        val settings = GameUi.card(this)
        settings.addView(GameUi.section(this, getString(R.string.games_difficulty)))
        diffRow = GameUi.chipRow(this)
        settings.addView(diffRow)
        settings.addView(GameUi.section(this, getString(R.string.games_skin)))
        skinRow = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        settings.addView(skinRow)
        page.box.addView(settings)
        // At this point diffs is empty and game is null, so the difficulty row is blank and
        // render() shows the goal text.
        renderSettings()
        render()
    }

    private fun ctrl(label: Int, click: () -> Unit) =
        GameUi.button(this, getString(label), false).apply { setOnClickListener { click() } }

    /** Skin, block style, glow and sound chips; each choice is kept in GamePrefs. */
    private fun renderSettings() {
        // Selection is shown by rebuilding every chip from GamePrefs; each chip that changes a
        // preference calls this again.
        skinRow.removeAllViews()
        val skins = listOf(R.string.games_skin_deep, R.string.games_skin_neon, R.string.games_skin_wood)
        skinRow.addView(GameUi.chipRow(this).apply {
            skins.forEachIndexed { i, s -> addView(GameUi.chip(this@TetrisActivity, getString(s), GamePrefs.skin(this@TetrisActivity) == i) { GamePrefs.setSkin(this@TetrisActivity, i); renderSettings(); render() }) }
        })
        val blocks = listOf(R.string.games_block_plain, R.string.games_block_matte, R.string.games_block_gold)
        skinRow.addView(GameUi.chipRow(this).apply {
            blocks.forEachIndexed { i, s -> addView(GameUi.chip(this@TetrisActivity, getString(s), GamePrefs.block(this@TetrisActivity) == i) { GamePrefs.setBlock(this@TetrisActivity, i); renderSettings(); render() }) }
        })
        skinRow.addView(GameUi.chipRow(this).apply {
            addView(GameUi.chip(this@TetrisActivity, getString(R.string.games_glow), GamePrefs.glow(this@TetrisActivity)) {
                GamePrefs.setGlow(this@TetrisActivity, !GamePrefs.glow(this@TetrisActivity)); renderSettings(); render()
            })
            addView(GameUi.chip(this@TetrisActivity, getString(R.string.games_sound), GamePrefs.sound(this@TetrisActivity)) {
                val on = !GamePrefs.sound(this@TetrisActivity)
                GamePrefs.setSound(this@TetrisActivity, on)
                // The preference and GameSound.enabled change together. No render() is needed,
                // since sound does not change the board drawing.
                GameSound.enabled = on
                toast(if (on) R.string.games_sound_on_hint else R.string.games_sound_off_hint)
                renderSettings()
            })
            addView(GameUi.chip(this@TetrisActivity, getString(R.string.games_sound_test), false, SoundProbe()))
        })
        diffRow.removeAllViews()
        diffs.forEach { d ->
            diffRow.addView(GameUi.chip(this, d.name, d.id == diff.id) {
                // game?.over == false holds only for a running round; with no game or a finished
                // one, the difficulty changes at once.
                if (game?.over == false) toast(R.string.games_restart) else { diff = d; renderSettings(); render() }
            })
        }
    }

    private fun loadConfig() {
        launch {
            when (val r = repository.safe { LoadConfigCall(this@TetrisActivity)() }) {
                is ApiResult.Success -> {
                    GamesActivity.cached = r.data
                    diffs = r.data.tetris.diffs
                    // The first difficulty is the default; an empty list falls back to GameDiff().
                    diff = diffs.firstOrNull() ?: GameDiff()
                    renderSettings(); render()
                }
                is ApiResult.Error -> toast(r.message.ifEmpty { getString(R.string.games_load_failed) })
            }
        }
    }

    private fun refreshWallet() {
        launch {
            // Errors are ignored, so the previous wallet and item list stay on screen.
            when (val r = repository.safe { RefreshWalletCall(this@TetrisActivity)() }) {
                is ApiResult.Success -> { wallet = r.data; renderItems(); render() }
                is ApiResult.Error -> Unit
            }
        }
    }

    /** Owned items, each with a Use button. */
    private fun renderItems() {
        itemsBox.removeAllViews()
        val w = wallet ?: return
        // A count comes from the owned map when it has the id, otherwise from the item itself;
        // items with count 0 are hidden.
        val owned = w.items.filter { (w.owned?.get(it.id) ?: it.count) > 0 }
        if (owned.isEmpty()) { itemsBox.addView(GameUi.text(this, getString(R.string.games_items_empty), 13)); return }
        owned.forEach { item ->
            val count = w.owned?.get(item.id) ?: item.count
            itemsBox.addView(GameUi.row(this).apply {
                addView(GameUi.text(this@TetrisActivity, "${item.icon} ${item.name} · ${getString(R.string.games_items_count)} $count", 13, primary = true).apply {
                    layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                })
                addView(GameUi.button(this@TetrisActivity, getString(R.string.games_use)).apply {
                    layoutParams = LinearLayout.LayoutParams(-2, -2)
                    setOnClickListener { useItem(item.id) }
                })
            })
        }
    }

    /** Asks the server to start a round (gamestart), then starts the local game. */
    private fun startGame() {
        launch {
            when (val r = repository.safe { NewGameCall(this@TetrisActivity)() }) {
                is ApiResult.Success -> {
                    wallet = r.data; renderItems()
                    // Removing any pending tick before posting a new one keeps a restart from
                    // running two gravity loops.
                    handler.removeCallbacks(tick)
                    // Each round gets a fresh TetrisGame; spawn() turns the piece drawn in its
                    // constructor into the first falling piece.
                    game = TetrisGame().also { it.spawn() }
                    paused = false; frozenUntil = 0L
                    startedAt = SystemClock.elapsedRealtime()
                    GameSound.board("start")
                    render()
                    // The first gravity step comes one interval after the start.
                    handler.postDelayed(tick, interval())
                }
                is ApiResult.Error -> toast(r.message.ifEmpty { getString(R.string.games_submit_fail) })
            }
        }
    }

    /** Drop interval: the difficulty's base speed, faster by accel per level, never under floor. */
    private fun interval(): Long {
        // Level 1 gives exponent 0, which is the difficulty's base drop speed.
        val lv = (game?.level ?: 1) - 1
        var ms = diff.drop.toDouble()
        repeat(lv) { ms *= diff.accel }
        // The fractional part is truncated. Example: drop 800 with accel 0.9 at level 3 gives 800
        // × 0.9 × 0.9 = 648 ms, kept if floor is lower.
        return ms.toLong().coerceAtLeast(diff.floor.toLong())
    }

    internal fun control(cmd: String) {
        val g = game ?: return
        if (paused || g.over) return
        when (cmd) {
            "left" -> g.move(-1)
            "right" -> g.move(1)
            "rotate" -> if (g.rotate()) GameSound.board("place")
            "down" -> after(g.step())
            "drop" -> after(g.drop())
        }
        render()
    }

    /** After a step or a drop: effects for cleared lines, and the end of the round. */
    private fun after(cleared: Int) {
        val g = game ?: return
        when {
            // The checks run from 4 lines down, so a four-line clear gets the longer flash and its
            // own sound instead of the ordinary clear effect.
            cleared >= 4 -> { boardView.flash(500); GameSound.board("win") }
            cleared > 0 -> { boardView.flash(300); GameSound.board("capture") }
            cleared == 0 -> { boardView.pulse(); GameSound.board("place") }
        }
        render()
        // over is only set by spawn() inside a lock, which only step and drop reach through
        // after(); both the tick and control() stop once over is set, so this runs once per round.
        if (g.over) gameOver(g)
    }

    private fun release() {
        val g = game ?: return
        if (g.releaseEnergy()) { boardView.flash(400); GameSound.board("hint"); toast(R.string.games_energy_boost); render() }
        else toast(R.string.games_energy_charge)
    }

    private fun togglePause() {
        val g = game ?: return
        if (g.over) return
        // Only the flag flips; the tick keeps polling and skips steps while it is set.
        paused = !paused
        render()
    }

    /** Spends one item on the server, then applies its effect to the running game. */
    private fun useItem(id: String) {
        val g = game
        // Checked before the server call, so no item is spent without a running round.
        if (g == null || g.over) { toast(R.string.games_item_need_game); return }
        launch {
            when (val r = repository.safe { UseItemCall(this@TetrisActivity, id)() }) {
                is ApiResult.Success -> {
                    // owned falls back to the previous map when the response carries none.
                    wallet = wallet?.copy(coins = r.data.coins, owned = r.data.owned ?: wallet?.owned)
                    // clearrow removes one bottom row, bomb up to three, freeze stops gravity
                    // ticks for 10 s while manual moves still work, and morph changes the piece;
                    // any other id counts as applied.
                    val ok = when (id) {
                        "clearrow" -> g.clearBottom(1) > 0
                        "bomb" -> g.clearBottom(3) > 0
                        "freeze" -> { frozenUntil = SystemClock.uptimeMillis() + 10_000; true }
                        "morph" -> g.morph()
                        else -> true
                    }
                    // A false ok only changes the toast; the server call has already succeeded by
                    // this point.
                    toast(if (ok) r.data.message.ifEmpty { getString(R.string.games_item_used) } else getString(R.string.games_item_no_target))
                    renderItems(); render()
                }
                is ApiResult.Error -> toast(r.message.ifEmpty { getString(R.string.games_item_failed) })
            }
        }
    }

    /** Submits the round and shows the reward, then refreshes the wallet. */
    private fun gameOver(g: TetrisGame) {
        handler.removeCallbacks(tick)
        GameSound.board("lose")
        // The elapsed time is truncated to whole seconds.
        val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        launch {
            when (val r = repository.safe {
                SubmitCall(this@TetrisActivity, "final", diff.id, g.score, g.lines, g.tetrises, g.maxCombo, g.level, seconds)()
            }) {
                is ApiResult.Success -> {
                    val d = r.data
                    MaterialAlertDialogBuilder(this@TetrisActivity)
                        .setTitle(R.string.games_over)
                        .setMessage(listOf(
                            "${getString(R.string.games_score)} ${g.score} · ${getString(R.string.games_lines)} ${g.lines}",
                            d.message,
                            "${getString(R.string.games_stat_best)} ${d.best} · ${getString(R.string.games_rank)} ${d.rank}",
                        ).filter { it.isNotEmpty() }.joinToString("\n"))
                        .setPositiveButton(R.string.board_ok, null)
                        .show()
                }
                is ApiResult.Error -> toast(r.message.ifEmpty { getString(R.string.games_submit_fail) })
            }
            // Runs inside the coroutine after the submit returns, whether it succeeded or not.
            refreshWallet()
        }
    }

    private fun render() {
        // Preferences are read on every render, so chip changes show at once.
        val skin = GamePrefs.skin(this); val block = GamePrefs.block(this)
        boardView.configure(skin, block, GamePrefs.glow(this))
        val g = game
        val w = wallet
        // Coins show as 0 until a wallet has loaded.
        walletLine.text = "${getString(R.string.games_stat_coins)} ${w?.coins ?: 0} · ${getString(R.string.games_difficulty)} ${diff.name}"
        if (g == null) {
            statsLine.text = getString(R.string.games_tetris_goal)
            energyLine.text = ""
            boardView.render(emptyList(), emptyList(), 0, emptyList(), emptyList(), 0, over = false, paused = false)
            preview.show(emptyList(), 1, skin, block)
            return
        }
        statsLine.text = "${getString(R.string.games_score)} ${g.score} · ${getString(R.string.games_lines)} ${g.lines} · " +
            "${getString(R.string.games_stat_level)} ${g.level} · ${getString(R.string.games_stat_combo)} ${g.combo}"
        energyLine.text = getString(R.string.games_energy_percent, g.energy)
        // The next piece is shown in rotation 0 on both the board view and the preview.
        val nextCells = TetrisBoardView.SHAPES[g.next][0].toList()
        // The falling piece and ghost are dropped once over; the colour index type + 1 matches the
        // values stored in the board.
        boardView.render(g.board.toList(), if (g.over) emptyList() else g.cells(), g.type + 1,
            if (g.over) emptyList() else g.ghost(), nextCells, g.next + 1, g.over, paused)
        preview.show(nextCells, g.next + 1, skin, block)
    }

    override fun onPause() {
        super.onPause()
        // Only a running round is paused, and it stays paused until the pause button is pressed
        // again.
        if (game?.over == false) { paused = true; render() }
    }

    override fun onDestroy() {
        // Removes any pending tick so the Runnable does not fire after destruction.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        fun open(context: Context) {
            // No extras are passed; difficulty and skin come from the config and GamePrefs.
            context.startActivity(Intent(context, TetrisActivity::class.java))
        }
    }
}
