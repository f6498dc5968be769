/*
 * Shows one of three game screens, picked by a kind string passed in the launching intent: a
 * tetris leaderboard with difficulty and metric pickers, an llk leaderboard split into boards, or
 * a shop of items with buy and use buttons. onCreate reads the kind, attaches a GameUi page and
 * calls refresh, which clears the page's box, shows a loading line and hands off to the matching
 * loader. Each loader launches a repository call and, on success, clears the box again and
 * rebuilds it from the response; an error only shows a toast. Picker changes and shop actions all
 * go back through refresh, so every redraw follows that one path.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/** 游戏排行榜页（tetris 俄罗斯方块 / llk 连连看 / shop 道具）。 */
class GameRankActivity : BaseActivity() {
    private lateinit var binding: ActivityGameBinding
    private val repository = ForumRepository()
    private lateinit var page: GameUi.Page
    /**
     * Defaults to "tetris"; any value other than "shop" or "llk" also falls through to the tetris
     * loader in refresh.
     */
    private var kind = "tetris"
    /**
     * Indices into the cached config's difficulty and metric lists that survive refreshes; they
     * are capped at the list size before use, so a shorter list picks its last entry rather than
     * going out of range.
     */
    private var diffPos = 0
    private var metricPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kind = intent.getStringExtra(EXTRA_KIND) ?: "tetris"
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        // The shop gets its own title, while both leaderboards share the rank title.
        binding.toolbar.title = if (kind == "shop") getString(R.string.games_shop) else getString(R.string.games_rank_title)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The page must exist and be attached before refresh runs, since every loader writes into
        // page.box.
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)

        refresh()
    }

    /**
     * Replacing the content with a loading line first keeps the old results from showing while the
     * request runs; the loader's success branch clears it again.
     */
    fun refresh() {
        page.box.removeAllViews()
        page.box.addView(GameUi.text(this, getString(R.string.games_loading), 14))
        when (kind) {
            "shop" -> loadShop()
            "llk" -> loadLlk()
            else -> loadTetris()
        }
    }

    /**
     * Reads the config cache held on GamesActivity, which is null when nothing has stored a config
     * yet.
     */
    private fun cfg() = GamesActivity.cached

    private fun loadTetris() {
        val cfg = cfg()
        val diffs = cfg?.tetris?.diffs ?: emptyList()
        val metrics = cfg?.tetris?.metrics ?: emptyList()
        // When either list is empty, including a null cache, this fetches the config, stores it in
        // the shared cache and, if the new config has both lists, calls loadTetris again so the
        // second pass can use them; on failure or when a list is still empty it only toasts and
        // leaves the loading line in place.
        if (diffs.isEmpty() || metrics.isEmpty()) {
            launch {
                when (val r = repository.safe { repository.gameConfig() }) {
                    is ApiResult.Success -> {
                        GamesActivity.cached = r.data
                        val t = cfg()?.tetris
                        if (t?.diffs.isNullOrEmpty() || t?.metrics.isNullOrEmpty()) toast(R.string.games_load_failed)
                        else loadTetris()
                    }
                    else -> toast(R.string.games_load_failed)
                }
            }
            return
        }
        // Only the upper bound is capped, e.g. diffPos 3 with two difficulties gives index 1; the
        // lists are known to be non-empty here, so size - 1 is at least 0.
        val diff = diffs[diffPos.coerceAtMost(diffs.size - 1)]
        val metric = metrics[metricPos.coerceAtMost(metrics.size - 1)]
        launch {
            when (val res = repository.safe { repository.gameTetrisrank(diff.id, metric.key) }) {
                is ApiResult.Success -> {
                    val d = res.data
                    page.box.removeAllViews()
                    val sel = GameUi.card(this@GameRankActivity)
                    sel.addView(GameUi.text(this@GameRankActivity, d.title, 16, bold = true, accent = true))
                    sel.addView(GameUi.text(this@GameRankActivity,
                        "${diff.name} · ${metric.name} · ${getString(R.string.games_rank_title)} ${d.total} · " +
                            getString(R.string.games_my_rank, if (d.myRank > 0) "${d.myRank}" else "—"), 13))
                    // A new pick stores the index and calls refresh, which rebuilds the whole
                    // page, these spinners included, with the new selection.
                    sel.addView(spinner(diffs.map { it.name }, diffPos) { diffPos = it; refresh() })
                    sel.addView(spinner(metrics.map { it.name }, metricPos) { metricPos = it; refresh() })
                    page.box.addView(sel)
                    if (d.list.isEmpty()) {
                        page.box.addView(GameUi.text(this@GameRankActivity, getString(R.string.games_rank_empty), 13))
                    } else {
                        val card = GameUi.card(this@GameRankActivity)
                        // Each value gets the metric's unit appended, and me == 1 marks the
                        // current user's row.
                        d.list.forEach { card.addView(GameUi.rankLine(this@GameRankActivity, "${it.rank}", it.username,
                            "${it.value}${metric.unit}", it.me == 1)) }
                        page.box.addView(card)
                    }
                }
                is ApiResult.Error -> toast(res.message.ifEmpty { getString(R.string.games_load_failed) })
            }
        }
    }

    /**
     * Builds a spinner over the labels with the given index preselected, capped at the last label,
     * and reports later user picks to onPick by position.
     */
    private fun spinner(labels: List<String>, sel: Int, onPick: (Int) -> Unit): Spinner {
        val s = Spinner(this)
        val adapter = ArrayAdapter(this, R.layout.item_game_spinner, labels)
        adapter.setDropDownViewResource(R.layout.item_game_spinner_dropdown)
        s.adapter = adapter
        s.setSelection(sel.coerceAtMost(labels.size - 1))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the spinner takes the card's full width
        // and its own height.
        s.layoutParams = LinearLayout.LayoutParams(-1, -2)
        // Skip the selection callback fired by the initial setSelection
        var first = true
        s.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // The flag is captured by the listener, so exactly one callback is dropped and
                // every later selection reaches onPick.
                if (first) { first = false; return }
                onPick(pos)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        return s
    }

    /**
     * Requests the "all" board set; the personal stats card appears only when mine is non-null,
     * followed by one card per board holding its rank lines or an empty note.
     */
    private fun loadLlk() {
        launch {
            when (val res = repository.safe { repository.gameLlkrank("all") }) {
                is ApiResult.Success -> {
                    val d = res.data
                    page.box.removeAllViews()
                    d.mine?.let { m ->
                        page.box.addView(GameUi.card(this@GameRankActivity).apply {
                            addView(GameUi.text(this@GameRankActivity,
                                "Lv.${m.level} ${m.levelTitle} · ${getString(R.string.games_stat_games)} ${m.games} · ${getString(R.string.games_stat_wins)} ${m.wins} · ${getString(R.string.games_stat_best)} ${m.bestScore}",
                                15, bold = true, accent = true))
                        })
                    }
                    d.boards.forEach { b ->
                        page.box.addView(GameUi.card(this@GameRankActivity).apply {
                            addView(GameUi.text(this@GameRankActivity, "${b.name} · ${b.total} · ${getString(R.string.games_stat_best)} ${b.myBest}", 16, bold = true, accent = true))
                            if (b.list.isEmpty()) addView(GameUi.text(this@GameRankActivity, getString(R.string.games_rank_empty), 12))
                            else b.list.forEach { addView(GameUi.rankLine(this@GameRankActivity, "${it.rank}", it.username, "${it.score}", it.me == 1)) }
                        })
                    }
                }
                is ApiResult.Error -> toast(res.message.ifEmpty { getString(R.string.games_load_failed) })
            }
        }
    }

    /**
     * Renders a header card with coins and catalog size, then one card per item whose buttons send
     * the item's id to shopOp with op "buy" or "useitem".
     */
    private fun loadShop() {
        launch {
            when (val res = repository.safe { repository.gameTetrisshop() }) {
                is ApiResult.Success -> {
                    val d = res.data
                    page.box.removeAllViews()
                    page.box.addView(GameUi.card(this@GameRankActivity).apply {
                        addView(GameUi.text(this@GameRankActivity, "${getString(R.string.games_coins)} ${d.coins} · ${d.catalogSize} ${getString(R.string.games_shop)}", 16, bold = true, accent = true))
                        addView(GameUi.text(this@GameRankActivity, getString(R.string.games_tetris_desc), 12))
                    })
                    // With no items, the forEach below adds nothing, so the page holds only the
                    // header card and this note.
                    if (d.items.isEmpty()) page.box.addView(GameUi.text(this@GameRankActivity, getString(R.string.games_shop_empty), 13))
                    d.items.forEach { item ->
                        page.box.addView(GameUi.card(this@GameRankActivity).apply {
                            addView(GameUi.text(this@GameRankActivity, "${item.icon} ${item.name}  ${item.price} ${getString(R.string.games_coins)} · ${getString(R.string.games_owned)} ${item.count}", 15, bold = true, accent = true))
                            addView(GameUi.text(this@GameRankActivity, item.desc, 12))
                            addView(GameUi.row(this@GameRankActivity).apply {
                                addView(GameUi.button(this@GameRankActivity, getString(R.string.games_buy)).apply { setOnClickListener { shopOp("buy", item.id) } })
                                addView(GameUi.button(this@GameRankActivity, getString(R.string.games_use), false).apply { setOnClickListener { shopOp("useitem", item.id) } })
                            })
                        })
                    }
                }
                is ApiResult.Error -> toast(res.message.ifEmpty { getString(R.string.games_load_failed) })
            }
        }
    }

    /**
     * Sends the operation and item id through the same shop call used for listing; success toasts
     * the server's message or a default and refreshes to show the new coins and counts, while an
     * error toasts without refreshing, leaving the page as it was.
     */
    private fun shopOp(op: String, item: String) {
        launch {
            when (val res = repository.safe { repository.gameTetrisshop(op, item) }) {
                is ApiResult.Success -> { toast(res.data.message.ifEmpty { getString(R.string.games_submit_ok) }); refresh() }
                is ApiResult.Error -> toast(res.message.ifEmpty { getString(R.string.games_submit_fail) })
            }
        }
    }

    companion object {
        private const val EXTRA_KIND = "game_kind"
        /**
         * Entry point for callers: the kind is stored under EXTRA_KIND and read back in onCreate.
         */
        fun open(context: Context, kind: String) {
            context.startActivity(Intent(context, GameRankActivity::class.java).putExtra(EXTRA_KIND, kind))
        }
    }
}
