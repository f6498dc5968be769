/*
 * Shows a leaderboard for one board game kind, read from an intent extra and defaulting to gomoku.
 * onCreate builds the toolbar and a GameUi page, then load fetches board info in a coroutine and
 * hands the result to render or renderError. Each of load, render and renderError first clears
 * page.box, so every pass replaces what was shown before. The retry button calls load again,
 * restarting the same cycle.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.BoardRankRow
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager

/** 棋类对局排行榜。 */
class BoardRankActivity : BaseActivity() {

    private lateinit var binding: ActivityGameBinding
    private lateinit var page: GameUi.Page
    private val repository = ForumRepository()
    /**
     * Any value other than "chess" gets the gomoku title in the toolbar, but the raw value is
     * still what boardInfo receives.
     */
    private var kind: String = "gomoku"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the toolbar title is built, because the title suffix depends on it.
        kind = intent.getStringExtra(EXTRA_KIND) ?: "gomoku"
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.title = getString(R.string.board_rank_title) + " · " +
            getString(
                if (kind == "chess") R.string.board_title_chess
                else R.string.board_title_gomoku
            )
        binding.toolbar.setNavigationOnClickListener { finish() }
        // page must exist before load runs, since load writes into page.box.
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        load()
    }

    private fun load() {
        // Swaps any earlier list or error for a loading line; load runs both from onCreate and
        // from the retry button.
        page.box.removeAllViews()
        page.box.addView(GameUi.text(this, getString(R.string.board_rank_loading), 14))
        launch {
            // The result is either Success or Error; an Error with an empty message falls back to
            // the generic failure string.
            when (val r = repository.safe { repository.boardInfo(kind) }) {
                is ApiResult.Success -> {
                    val data = r.data
                    // A null rank list is shown as the empty-list message; credit, wins and plays
                    // fill the personal summary card.
                    render(
                        data.rank.orEmpty(),
                        data.credit,
                        data.wins,
                        data.plays
                    )
                }
                is ApiResult.Error -> renderError(r.message.ifEmpty { getString(R.string.board_rank_failed) })
            }
        }
    }

    private fun render(rank: List<BoardRankRow>, credit: Int, wins: Int, plays: Int) {
        page.box.removeAllViews()
        val hero = GameUi.gradientCard(this, 0xFF2563EB.toInt(), 0xFF0EA5E9.toInt())
        hero.addView(
            GameUi.text(
                this,
                getString(R.string.board_rank_title),
                20,
                center = true,
                color = 0xFFFFFFFF.toInt()
            )
        )
        hero.addView(
            GameUi.text(
                this,
                getString(R.string.board_rank_subtitle),
                12,
                color = 0xFFE9EEFF.toInt()
            )
        )
        page.box.addView(hero)

        val mine = GameUi.card(this)
        mine.addView(GameUi.section(this, getString(R.string.board_rank_my)))
        mine.addView(
            GameUi.text(
                this,
                getString(R.string.board_rank_my_format, credit, wins, plays),
                14,
                bold = true
            )
        )
        page.box.addView(mine)

        val box = GameUi.card(this)
        box.addView(GameUi.section(this, getString(R.string.board_rank_list)))
        if (rank.isEmpty()) {
            box.addView(GameUi.text(this, getString(R.string.board_rank_empty), 13))
        } else {
            // With no user or an empty username, me stays empty and no row is highlighted.
            val me = TokenManager.getUser()?.username.orEmpty()
            // Positions are 1-based in list order, so the first row shows "1"; rows with an empty
            // username show the uid instead, and that substitute is what gets compared with me.
            rank.forEachIndexed { i, row ->
                val name = row.username.ifEmpty { row.uid.toString() }
                box.addView(
                    GameUi.rankLine(
                        this,
                        (i + 1).toString(),
                        name,
                        getString(R.string.board_rank_row_format, row.wins, row.plays),
                        me.isNotEmpty() && name == me
                    )
                )
                // Dividers go only between rows, so a three-row list gets two dividers.
                if (i < rank.size - 1) box.addView(GameUi.divider(this))
            }
        }
        page.box.addView(box)
    }

    private fun renderError(message: String) {
        page.box.removeAllViews()
        val box = GameUi.card(this)
        box.addView(GameUi.text(this, message, 14, bold = true))
        val row = GameUi.row(this)
        val retry = GameUi.button(this, getString(R.string.board_rank_retry))
        // Retry reruns load, which removes this error card before fetching again.
        retry.setOnClickListener { load() }
        row.addView(retry)
        box.addView(row)
        page.box.addView(box)
    }

    companion object {
        private const val EXTRA_KIND = "kind"

        /**
         * Passing "chess" gives the chess title; any other kind is titled as gomoku.
         */
        fun open(context: Context, kind: String) {
            context.startActivity(
                Intent(context, BoardRankActivity::class.java).putExtra(EXTRA_KIND, kind)
            )
        }
    }
}
