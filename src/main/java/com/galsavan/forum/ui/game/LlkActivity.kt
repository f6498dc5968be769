/*
 * The link-match (连连看) campaign. LlkGame holds the rules: a rows×cols board of GameArt tile
 * indexes inside an empty border, two equal tiles pair off when a path of at most two turns joins
 * them through empty cells (the border included), a hint finds such a pair, a shuffle deals the
 * remaining tiles again. LlkActivity draws the board in LlkBoardView, runs the level timer, counts
 * score and combos, and keeps the campaign's level and best level in GamePrefs (50 levels, each
 * level on the largest server mode that fits it, harder by time). A cleared board or a timeout is
 * submitted (game.llksubmit) and the result shown.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LlkMode
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import kotlin.random.Random

/** 连连看规则：棋盘（外圈留空）、两折以内连线、提示与洗牌。 */
class LlkGame(val rows: Int, val cols: Int, kinds: Int, private val random: Random = Random.Default) {
    /** (rows+2)×(cols+2); 0 is empty, tile n is GameArt picture n-1. */
    val grid: Array<IntArray> = Array(rows + 2) { IntArray(cols + 2) }

    /**
     * Deals rows×cols/2 pairs. Pair i gets tile i % kinds + 1, with kinds clamped to
     * 1..GameArt.COUNT, so with kinds 3 the pairs cycle through tiles 1, 2, 3, 1 and so on. An odd
     * rows×cols leaves the last cell empty.
     */
    init {
        val count = rows * cols / 2
        val tiles = (0 until count).flatMap { i -> val t = i % kinds.coerceIn(1, GameArt.COUNT) + 1; listOf(t, t) }.shuffled(random)
        var k = 0
        for (r in 1..rows) for (c in 1..cols) grid[r][c] = if (k < tiles.size) tiles[k++] else 0
    }

    /**
     * The border ring is never filled, so this counts the tiles left, which is twice the pairs
     * left.
     */
    val left: Int get() = grid.sumOf { row -> row.count { it != 0 } }

    /** The path (corner points included) of at most two turns between two cells, or null. */
    fun path(r1: Int, c1: Int, r2: Int, c2: Int): List<Pair<Int, Int>>? {
        // A cell never pairs with itself, and an empty cell or two different tiles never link.
        if (r1 == r2 && c1 == c2) return null
        if (grid[r1][c1] == 0 || grid[r1][c1] != grid[r2][c2]) return null
        // Zero turns: both cells share a row or a column, with nothing between them.
        if (clear(r1, c1, r2, c2)) return listOf(r1 to c1, r2 to c2)
        // One turn: through corner (r1,c2) or (r2,c1).
        for ((cr, cc) in listOf(r1 to c2, r2 to c1)) {
            // The corner cell must itself be empty. For (1,1) and (3,4), the corners tried are
            // (1,4) and (3,1).
            if (grid[cr][cc] == 0 && clear(r1, c1, cr, cc) && clear(cr, cc, r2, c2)) return listOf(r1 to c1, cr to cc, r2 to c2)
        }
        // Two turns: out along row r1 or column c1 to an empty cell, then a one-turn path.
        for (c in 0 until cols + 2) {
            // Every column is tried as the middle leg, including the border columns 0 and cols+1,
            // which is what lets paths run around the outside. Column c2 always fails the
            // emptiness test, because the target tile sits at (r2, c2).
            if (c == c1 || grid[r1][c] != 0 || grid[r2][c] != 0) continue
            if (clear(r1, c1, r1, c) && clear(r1, c, r2, c) && clear(r2, c, r2, c2)) return listOf(r1 to c1, r1 to c, r2 to c, r2 to c2)
        }
        for (r in 0 until rows + 2) {
            // The same search with a row as the middle leg; row r2 always fails the test because
            // of the target tile.
            if (r == r1 || grid[r][c1] != 0 || grid[r][c2] != 0) continue
            if (clear(r1, c1, r, c1) && clear(r, c1, r, c2) && clear(r, c2, r2, c2)) return listOf(r1 to c1, r to c1, r to c2, r2 to c2)
        }
        return null
    }

    /** True when the straight segment between two cells has only empty cells strictly between. */
    private fun clear(r1: Int, c1: Int, r2: Int, c2: Int): Boolean {
        // Diagonal pairs are never clear.
        if (r1 != r2 && c1 != c2) return false
        // Both end cells are excluded from the check, so neighbouring cells always count as clear.
        if (r1 == r2) { for (c in minOf(c1, c2) + 1 until maxOf(c1, c2)) if (grid[r1][c] != 0) return false }
        else { for (r in minOf(r1, r2) + 1 until maxOf(r1, r2)) if (grid[r][c1] != 0) return false }
        return true
    }

    /** Removes a linkable pair; returns its path or null. */
    fun link(r1: Int, c1: Int, r2: Int, c2: Int): List<Pair<Int, Int>>? {
        // The grid changes only when a path exists, and then both cells are emptied together.
        val p = path(r1, c1, r2, c2) ?: return null
        grid[r1][c1] = 0; grid[r2][c2] = 0
        return p
    }

    fun hint(): Pair<Pair<Int, Int>, Pair<Int, Int>>? {
        // Hint candidates are listed in row-major order, so the first linkable pair in that order
        // is returned; the result is null when no pair remains linkable.
        val cells = (1..rows).flatMap { r -> (1..cols).filter { grid[r][it] != 0 }.map { r to it } }
        for (i in cells.indices) for (j in i + 1 until cells.size) {
            val (a, b) = cells[i] to cells[j]
            if (path(a.first, a.second, b.first, b.second) != null) return a to b
        }
        return null
    }

    /** Deals the remaining tiles again onto the same cells. */
    fun shuffle() {
        val cells = (1..rows).flatMap { r -> (1..cols).filter { grid[r][it] != 0 }.map { r to it } }
        val tiles = cells.map { grid[it.first][it.second] }.shuffled(random)
        // Tiles are only permuted among the occupied cells, so empty cells and the tile counts
        // stay the same.
        cells.forEachIndexed { i, (r, c) -> grid[r][c] = tiles[i] }
    }
}

/** 连连看棋盘视图：GameArt 画牌，点选两张。 */
class LlkBoardView(context: Context) : View(context) {
    /**
     * The activity sets these fields from outside and then calls invalidate, or requestLayout when
     * the game changes.
     */
    var game: LlkGame? = null
    var selected: Pair<Int, Int>? = null
    var hint: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null
    var line: List<Pair<Int, Int>> = emptyList()
    var onTile: ((Int, Int) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Side of a square cell such that the (rows+2)×(cols+2) grid, border included, fits the view;
     * it is 0 while no game is set.
     */
    private fun cell(): Float { val g = game ?: return 0f; return minOf(width.toFloat() / (g.cols + 2), height.toFloat() / (g.rows + 2)) }

    override fun onMeasure(w: Int, h: Int) {
        val width = MeasureSpec.getSize(w)
        val g = game
        // Height follows the board's proportions, border included. A width of 1080 with 6 rows and
        // 10 columns gives 1080×8/12 = 720. With no game, the view is square.
        setMeasuredDimension(width, if (g == null) width else width * (g.rows + 2) / (g.cols + 2))
    }

    override fun onDraw(canvas: Canvas) {
        val g = game ?: return
        val s = cell()
        for (r in 1..g.rows) for (c in 1..g.cols) {
            val t = g.grid[r][c]; if (t == 0) continue
            // Tiles are inset 2 px on each side. The border ring is never drawn, but it still
            // takes up space.
            val rect = RectF(c * s + 2, r * s + 2, (c + 1) * s - 2, (r + 1) * s - 2)
            paint.style = Paint.Style.FILL
            paint.color = GameArt.background(t - 1)
            canvas.drawRoundRect(rect, s * 0.18f, s * 0.18f, paint)
            GameArt.draw(canvas, t - 1, rect.centerX(), rect.centerY(), s * 0.8f)
            // When a tile is both selected and hinted, the selection outline (blue) wins over the
            // hint (amber).
            val mark = when { selected == r to c -> Color.rgb(37, 99, 235); hint?.let { it.first == r to c || it.second == r to c } == true -> Color.rgb(245, 158, 11); else -> 0 }
            if (mark != 0) { paint.style = Paint.Style.STROKE; paint.strokeWidth = s * 0.08f; paint.color = mark; canvas.drawRoundRect(rect, s * 0.18f, s * 0.18f, paint) }
        }
        if (line.size > 1) {
            paint.style = Paint.Style.STROKE; paint.strokeWidth = s * 0.1f; paint.color = Color.rgb(239, 68, 68)
            // The path runs through cell centres, so legs that pass through the border ring are
            // drawn in the margin around the tiles.
            line.zipWithNext { a, b -> canvas.drawLine((a.second + 0.5f) * s, (a.first + 0.5f) * s, (b.second + 0.5f) * s, (b.first + 0.5f) * s, paint) }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_UP) {
            val s = cell(); val g = game
            if (s > 0 && g != null) {
                val r = (e.y / s).toInt(); val c = (e.x / s).toInt()
                // Taps on the border ring or outside the grid are ignored.
                if (r in 1..g.rows && c in 1..g.cols) onTile?.invoke(r, c)
            }
            performClick()
        }
        // Returns true for every event so the view keeps receiving the gesture until ACTION_UP.
        return true
    }

    override fun performClick(): Boolean { super.performClick(); return true }
}

/** 连连看 */
class LlkActivity : BaseActivity() {

    private lateinit var binding: ActivityGameBinding
    internal val repository = ForumRepository()
    private lateinit var page: GameUi.Page
    private lateinit var boardView: LlkBoardView
    private lateinit var titleLine: TextView
    private lateinit var statsLine: TextView

    private var modes: List<LlkMode> = emptyList()
    /**
     * Defaults used until the server config replaces them.
     */
    private var perPair = 10
    private var timeBonus = 1
    private var mode = LlkMode()
    private var level = 1
    internal var game: LlkGame? = null
    private var score = 0
    private var pairs = 0
    private var combo = 0
    /**
     * Time of the last successful link, used to decide whether the next one continues the combo.
     */
    private var lastLinkAt = 0L
    private var timeLeft = 0
    private var timeTotal = 0
    private var hintsLeft = 0
    private var shufflesLeft = 0
    /**
     * Reset to one at each level start.
     */
    private var addTimeLeft = 0
    /**
     * Gates taps, the tool buttons, the tick and endLevel. Once cleared, a finished level accepts
     * no further input.
     */
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts down one second per run and reschedules itself while running. At zero it ends the
     * level as a loss. Each level start removes any pending tick first, so only one countdown is
     * ever scheduled.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            timeLeft--
            render()
            if (timeLeft <= 0) endLevel(false) else handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.title = getString(R.string.games_llk_title)
        binding.toolbar.setNavigationOnClickListener { finish() }
        GameSound.attach(applicationContext)
        GameSound.enabled = GamePrefs.llkSound(this)
        level = GamePrefs.llkLevel(this)
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        buildUi()
        launch {
            // Nothing starts until the config arrives, because startLevel returns early while
            // modes is empty. An empty mode list from the server becomes a single default LlkMode.
            when (val r = repository.safe { loadGameConfig() }) {
                is ApiResult.Success -> {
                    GamesActivity.cached = r.data
                    modes = r.data.llk.modes.ifEmpty { listOf(LlkMode()) }
                    perPair = r.data.llk.perpair; timeBonus = r.data.llk.timebonus
                    startLevel()
                }
                is ApiResult.Error -> toast(r.message.ifEmpty { getString(R.string.games_load_failed) })
            }
        }
    }

    private fun buildUi() {
        val hero = GameUi.gradientCard(this, 0xFFF97316.toInt(), 0xFFEC4899.toInt())
        titleLine = GameUi.text(this, "", 16, bold = true, color = -1)
        statsLine = GameUi.text(this, getString(R.string.games_loading), 12, color = 0xFFFFF1E6.toInt())
        hero.addView(titleLine); hero.addView(statsLine)
        page.box.addView(hero)
        val card = GameUi.card(this)
        boardView = LlkBoardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            onTile = { r, c -> tap(r, c) }
        }
        card.addView(boardView)
        page.box.addView(card)
        page.box.addView(GameUi.row(this).apply {
            addView(GameUi.button(this@LlkActivity, getString(R.string.games_hint), false).apply { setOnClickListener { hint() } })
            addView(GameUi.button(this@LlkActivity, getString(R.string.games_shuffle), false).apply { setOnClickListener { shuffle() } })
            addView(GameUi.button(this@LlkActivity, getString(R.string.games_llk_add_time), false).apply { setOnClickListener { addTime() } })
        })
        page.box.addView(GameUi.row(this).apply {
            addView(GameUi.button(this@LlkActivity, getString(R.string.games_restart)).apply { setOnClickListener { startLevel() } })
            addView(GameUi.button(this@LlkActivity, getString(R.string.games_sound_test), false).apply { setOnClickListener { LlkBuildUiProbeSound() } })
        })
    }

    /** The largest mode whose pair count fits the level (8 + level pairs), else the smallest. */
    private fun modeForLevel(lv: Int): LlkMode {
        val sorted = modes.sortedWith(LlkActivityModeForLevelComparator())
        // Picks the first mode, in the comparator's order, whose pair count is at most 8 + lv (up
        // to 13 pairs at level 5). When none fits, the last mode in that order is used.
        return sorted.firstOrNull { it.pairs <= 8 + lv } ?: sorted.last()
    }

    internal fun startLevel() {
        if (modes.isEmpty()) return
        handler.removeCallbacks(tick)
        mode = modeForLevel(level)
        // The number of tile kinds grows with the level: 7 at level 1, capped at GameArt.COUNT.
        game = LlkGame(mode.rows, mode.cols, minOf(GameArt.COUNT, 6 + level))
        // Later levels get less time: 1 % less per level, down to 60 %.
        timeTotal = (mode.time * (1.0 - 0.01 * (level - 1)).coerceAtLeast(0.6)).toInt()
        timeLeft = timeTotal
        hintsLeft = mode.hints; shufflesLeft = mode.shuffles; addTimeLeft = 1
        score = 0; pairs = 0; combo = 0
        boardView.game = game; boardView.selected = null; boardView.hint = null; boardView.line = emptyList()
        // A new mode can change the board's proportions, so the view must measure itself again and
        // not just redraw.
        boardView.requestLayout()
        running = true
        GameSound.board("start")
        render()
        // The first tick comes one second after the start.
        handler.postDelayed(tick, 1000)
    }

    internal fun tap(r: Int, c: Int) {
        val g = game ?: return
        // Taps on empty cells, or after the level has ended, do nothing.
        if (!running || g.grid[r][c] == 0) return
        val sel = boardView.selected
        // The first tap selects a tile. Tapping the selected tile again clears the selection.
        if (sel == null || sel == r to c) { boardView.selected = if (sel == null) r to c else null; boardView.invalidate(); return }
        val path = g.link(sel.first, sel.second, r, c)
        if (path == null) {
            // The no-path message appears only when the two tiles match but no path joins them. In
            // every failed case the new tile becomes the selection, so the next tap pairs with it.
            if (g.grid[sel.first][sel.second] == g.grid[r][c]) toast(R.string.games_llk_no_path)
            GameSound.board("invalid")
            boardView.selected = r to c; boardView.invalidate(); return
        }
        val now = SystemClock.elapsedRealtime()
        // Links less than 3000 ms apart continue the combo; any longer gap restarts it at 1.
        combo = if (now - lastLinkAt < 3000) combo + 1 else 1
        lastLinkAt = now
        pairs++
        score += perPair + (combo - 1) * perPair / 2
        boardView.selected = null; boardView.hint = null; boardView.line = path
        GameSound.board(if (combo > 1) "capture" else "place")
        render()
        if (g.left == 0) endLevel(true)
        else if (g.hint() == null) { g.shuffle(); toast(R.string.games_shuffle) }
    }

    private fun hint() {
        val g = game ?: return
        if (!running) return
        if (hintsLeft <= 0) { toast(R.string.games_llk_hint_none); return }
        hintsLeft--
        boardView.hint = g.hint(); boardView.invalidate()
        GameSound.board("hint"); render()
    }

    private fun shuffle() {
        val g = game ?: return
        if (!running) return
        if (shufflesLeft <= 0) { toast(R.string.games_llk_shuffle_none); return }
        shufflesLeft--
        g.shuffle(); boardView.selected = null; boardView.hint = null; boardView.line = emptyList(); boardView.invalidate()
        render()
    }

    private fun addTime() {
        if (!running) return
        if (addTimeLeft <= 0) { toast(R.string.games_llk_add_time_none); return }
        // Adding to both values keeps the star thresholds relative to the extended total.
        addTimeLeft--; timeLeft += 30; timeTotal += 30; render()
    }

    /** Ends the level: scores the time left on a win, submits, and moves the campaign on. */
    private fun endLevel(win: Boolean) {
        // Both the tick and a final tap can call this method, so the running flag makes sure a
        // level ends and submits only once.
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        // Only a win earns the time bonus. For example, 40 s left with timeBonus 2 adds 80 points.
        if (win) score += timeLeft * timeBonus
        val used = timeTotal - timeLeft.coerceAtLeast(0)
        // With a total of 100 s, a win with at least 50 s left earns 3 stars, with at least 25 s
        // earns 2, and otherwise 1. A loss earns 0.
        val stars = if (!win) 0 else if (timeLeft * 2 >= timeTotal) 3 else if (timeLeft * 4 >= timeTotal) 2 else 1
        GameSound.board(if (win) "win" else "lose")
        if (win) {
            // Progress is saved before the submit. It is capped at TOTAL_LEVELS, so a win on the
            // last level leaves the campaign on that same level.
            val nextLevel = (level + 1).coerceAtMost(GamePrefs.TOTAL_LEVELS)
            if (nextLevel > GamePrefs.llkBest(this)) GamePrefs.setLlkBest(this, nextLevel)
            GamePrefs.setLlkLevel(this, nextLevel)
        }
        // Captured here because level is read again from GamePrefs once the dialog is up, while
        // the dialog must show the level that was played.
        val played = level
        launch {
            // On success the server's message and reward text are joined, and any empty one is
            // dropped.
            val msg = when (val r = repository.safe { submitLlk(mode.key, score, pairs, used) }) {
                is ApiResult.Success -> listOf(r.data.message, r.data.rewardMessage).filter { it.isNotEmpty() }.joinToString("\n")
                is ApiResult.Error -> r.message.ifEmpty { getString(R.string.games_submit_fail) }
            }
            val title = getString(if (win) R.string.games_llk_level_pass else R.string.games_llk_level_fail)
            MaterialAlertDialogBuilder(this@LlkActivity)
                .setTitle(title)
                .setMessage(listOf(
                    getString(R.string.games_llk_level, played) + " · " + getString(R.string.games_llk_stars, stars),
                    "${getString(R.string.games_score)} $score · ${getString(R.string.games_pairs)} $pairs",
                    msg,
                ).filter { it.isNotEmpty() }.joinToString("\n"))
                .setPositiveButton(if (win) R.string.games_llk_level_next else R.string.games_llk_retry) { _, _ -> level = GamePrefs.llkLevel(this@LlkActivity); startLevel() }
                .setNegativeButton(R.string.board_cancel) { _, _ -> LlkClearLevelNoOp() }
                .show()
            // Reads the stored level back, so even if the dialog is cancelled the title shows the
            // level to play next, while the board still shows the finished game.
            level = GamePrefs.llkLevel(this@LlkActivity)
            render()
        }
    }

    private fun render() {
        val g = game ?: return
        // The level shown here is the stored one, which after a win is already the next level.
        titleLine.text = getString(R.string.games_llk_level_of, level, GamePrefs.TOTAL_LEVELS) + " · " + mode.name
        statsLine.text = listOf(
            "${getString(R.string.games_score)} $score",
            getString(R.string.games_llk_time_left, timeLeft.coerceAtLeast(0)),
            getString(R.string.games_llk_pairs_left, g.left / 2),
            getString(R.string.games_llk_combo_x, combo),
            "${getString(R.string.games_hint)} $hintsLeft · ${getString(R.string.games_shuffle)} $shufflesLeft",
        ).joinToString(" · ")
        boardView.invalidate()
    }

    override fun onDestroy() {
        // Stops the countdown so that no tick runs on a destroyed activity.
        running = false
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, LlkActivity::class.java))
        }
    }
}
