/*
 * Builds a game hub screen that checks login, fetches a game configuration through ForumRepository
 * and draws one gradient card per game into a scrolling page. onCreate creates the page and shows
 * a loading text, then load fetches the config. On success load stores it in the companion's
 * cached field and calls render, which clears the page box and rebuilds every card; onResume
 * reruns render from that cache. Tetris and LLK cards gate their play button on config flags,
 * while board cards always launch. Web games first request a ticket and open only when the
 * returned entry URL has the expected prefix, otherwise they show a failure toast.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.GameConfigData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/** 游戏中心：按后端开关展示各游戏入口 */
class GamesActivity : BaseActivity() {

    private lateinit var binding: ActivityGameBinding
    /**
     * One repository per activity instance; every network call on this screen goes through its
     * safe wrapper, whose result is matched as ApiResult Success or Error.
     */
    private val repository = ForumRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)

        binding.toolbar.title = getString(R.string.games_title)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The page must exist before load runs, because render and load's error branch dereference
        // page with !!. Its box is the only container that is later cleared and refilled.
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page!!.view)
        // 先显示加载提示，再后台拉取游戏配置
        page!!.box.addView(GameUi.text(this, getString(R.string.games_loading), 14))
        load()
    }

    /** 回到页面时用缓存的配置重新渲染 */
    override fun onResume() {
        super.onResume()
        // cached lives in the companion, so it can still hold the config from an earlier visit. In
        // that case the cards appear at once and are redrawn again when the fetch started in
        // onCreate succeeds. The page check keeps render's !! dereference from failing.
        if (page != null) cached?.let { render(it) }
    }

    /**
     * When the user is logged out it opens LoginActivity and returns without fetching, so the page
     * keeps showing only the loading text.
     */
    private fun load() {
        if (!TokenManager.isLoggedIn()) {
            toast(this, R.string.games_need_login)
            startActivity(android.content.Intent(this, LoginActivity::class.java))
            return
        }
        launch {
            // Success stores the config for later onResume calls before drawing it. Error replaces
            // the loading text with a failure text and toasts the server message, or the generic
            // failure text when that message is empty.
            when (val r = repository.safe { repository.gameConfig() }) {
                is ApiResult.Success -> { cached = r.data; render(r.data) }
                is ApiResult.Error -> {
                    page!!.box.removeAllViews()
                    page!!.box.addView(GameUi.text(this@GamesActivity, getString(R.string.games_load_failed), 14))
                    toast(this@GamesActivity, r.message.ifEmpty { getString(R.string.games_load_failed) })
                }
            }
        }
    }

    /**
     * Set in onCreate and never reset, so it is non-null from then on for the rest of the
     * activity's life.
     */
    private var page: GameUi.Page? = null

    /**
     * Int kinds that make openJuuiGame pick its ticket request, title, background color and
     * failure text. They are separate from the companion's String KIND_ constants that are passed
     * to GameRankActivity.
     */
    private object JuuiGame {
        const val KIND_LLK = 1
        const val KIND_YYY = 2
    }

    /**
     * Builds one button of a card's action row: primary buttons are filled, and the others are
     * translucent with a thin outline. Width 0 with weight 1 splits the row equally, so two
     * buttons each take half of it and the Tetris card's three buttons each take a third.
     */
    private fun action(label: String, primary: Boolean, click: () -> Unit) = TextView(this).apply {
        text = label
        textSize = 13f
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
        setTextColor(if (primary) 0xFF312E81.toInt() else 0xFFFFFFFF.toInt())
        background = GradientDrawable().apply {
            cornerRadius = GameUi.dp(this@GamesActivity, 12).toFloat()
            setColor(if (primary) 0xFFFFFFFF.toInt() else 0x33FFFFFF.toInt())
            if (!primary) setStroke(GameUi.dp(this@GamesActivity, 1), 0x77FFFFFF.toInt())
        }
        setPadding(
            GameUi.dp(this@GamesActivity, 10), GameUi.dp(this@GamesActivity, 11),
            GameUi.dp(this@GamesActivity, 10), GameUi.dp(this@GamesActivity, 11),
        )
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = GameUi.dp(this@GamesActivity, 4); marginEnd = GameUi.dp(this@GamesActivity, 4)
        }
        setOnClickListener { click() }
    }

    /**
     * Makes a square 52dp icon tile with 12dp padding on every side, which leaves 52 - 24 = 28dp
     * for the white-tinted icon.
     */
    private fun badge(icon: Int) = ImageView(this).apply {
        setImageResource(icon)
        imageTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
        background = GameUi.gradient(0x33FFFFFF, 0x18FFFFFF, GameUi.dp(this@GamesActivity, 14).toFloat())
        val size = GameUi.dp(this@GamesActivity, 52)
        val pad = GameUi.dp(this@GamesActivity, 12)
        setPadding(pad, pad, pad, pad)
        layoutParams = LinearLayout.LayoutParams(size, size)
    }

    /**
     * Card for the games whose play button depends on the config. When enabled is false, play only
     * shows a toast, but the ranking button still opens. The tetris flag chooses both the game
     * that play launches and the rank kind, and it adds a third shop button.
     */
    private fun gameCard(
        c1: Int,
        c2: Int,
        icon: Int,
        title: String,
        tag: String,
        desc: String,
        enabled: Boolean,
        tetris: Boolean,
    ): LinearLayout {
        val card = GameUi.gradientCard(this, c1, c2)
        card.addView(GameUi.row(this).apply {
            addView(badge(icon))
            addView(LinearLayout(this@GamesActivity).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = GameUi.dp(this@GamesActivity, 14) }
                addView(GameUi.text(this@GamesActivity, title, 21, false, true, 0xFFFFFFFF.toInt()))
                addView(GameUi.text(this@GamesActivity, tag, 12, false, false, 0xFFE6E9FF.toInt()))
            })
        })
        card.addView(GameUi.text(this, desc, 13, false, false, 0xFFE6E9FF.toInt()).apply {
            (layoutParams as LinearLayout.LayoutParams).apply { topMargin = GameUi.dp(this@GamesActivity, 12); bottomMargin = GameUi.dp(this@GamesActivity, 14) }
        })
        card.addView(GameUi.row(this).apply {
            // enabled is the value captured when the card was built, so a card keeps that state
            // until render builds it again.
            addView(action(getString(R.string.games_play), true) {
                if (!enabled) toast(this@GamesActivity, R.string.games_plugin_off)
                else if (tetris) TetrisActivity.open(this@GamesActivity)
                else LlkActivity.open(this@GamesActivity)
            })
            addView(action(getString(R.string.games_rank_entry), false) {
                // Unqualified KIND_LLK here resolves to the companion's String constant, not
                // JuuiGame.KIND_LLK, because members of the nested object need its name as a
                // qualifier.
                GameRankActivity.open(this@GamesActivity, if (tetris) KIND_TETRIS else KIND_LLK)
            })
            if (tetris) addView(action(getString(R.string.games_shop_entry), false) {
                GameRankActivity.open(this@GamesActivity, KIND_SHOP)
            })
        })
        return card
    }

    /**
     * Uses the same header and description layout as gameCard, but has a single play button that
     * is always active and simply calls play.
     */
    private fun boardCard(
        c1: Int,
        c2: Int,
        icon: Int,
        title: String,
        tag: String,
        desc: String,
        play: () -> Unit,
    ): LinearLayout {
        val card = GameUi.gradientCard(this, c1, c2)
        card.addView(GameUi.row(this).apply {
            addView(badge(icon))
            addView(LinearLayout(this@GamesActivity).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = GameUi.dp(this@GamesActivity, 14) }
                addView(GameUi.text(this@GamesActivity, title, 21, false, true, 0xFFFFFFFF.toInt()))
                addView(GameUi.text(this@GamesActivity, tag, 12, false, false, 0xFFE6E9FF.toInt()))
            })
        })
        card.addView(GameUi.text(this, desc, 13, false, false, 0xFFE6E9FF.toInt()).apply {
            (layoutParams as LinearLayout.LayoutParams).apply { topMargin = GameUi.dp(this@GamesActivity, 12); bottomMargin = GameUi.dp(this@GamesActivity, 14) }
        })
        card.addView(GameUi.row(this).apply { addView(action(getString(R.string.games_play), true) { play() }) })
        return card
    }

    /**
     * Clears the box first, so repeated calls from load and onResume never stack duplicate cards.
     * Only the first two cards read d; the other cards are fixed.
     */
    private fun render(d: GameConfigData) {
        page!!.box.removeAllViews()
        // Tetris is playable only when both its enabled and open flags equal 1. For example,
        // enabled = 1 with open = 0 gives a card whose play button toasts games_plugin_off. LLK
        // needs only enabled == 1.
        page!!.box.addView(gameCard(
            0xFF2563EB.toInt(), 0xFF0EA5E9.toInt(), R.drawable.ic_game_tetris, getString(R.string.games_tetris),
            getString(R.string.games_tetris_tag), getString(R.string.games_tetris_desc), d.tetris.enabled == 1 && d.tetris.open == 1, true))
        page!!.box.addView(gameCard(
            0xFFF97316.toInt(), 0xFFEC4899.toInt(), R.drawable.ic_game_llk, getString(R.string.games_llk),
            getString(R.string.games_llk_tag), getString(R.string.games_llk_desc), d.llk.enabled == 1, false))
        page!!.box.addView(boardCard(0xFF1D4ED8.toInt(), 0xFF06B6D4.toInt(), R.drawable.ic_game_gomoku, getString(R.string.games_gomoku), getString(R.string.games_gomoku_tag), getString(R.string.games_gomoku_desc)) {
            GomokuActivity.open(this)
        })
        page!!.box.addView(boardCard(0xFFB45309.toInt(), 0xFFE11D48.toInt(), R.drawable.ic_game_chess, getString(R.string.games_chess), getString(R.string.games_chess_tag), getString(R.string.games_chess_desc)) {
            ChessActivity.open(this)
        })
        page!!.box.addView(boardCard(0xFF7C3AED.toInt(), 0xFFEF4444.toInt(), R.drawable.ic_game_fruit, getString(R.string.games_fruit), getString(R.string.games_fruit_tag), getString(R.string.games_fruit_desc)) {
            openFruitNinja()
        })
        page!!.box.addView(boardCard(0xFF166534.toInt(), 0xFF65A30D.toInt(), R.drawable.ic_game_pvz, getString(R.string.games_pvz), getString(R.string.games_pvz_tag), getString(R.string.games_pvz_desc)) {
            openPvz()
        })
        page!!.box.addView(boardCard(0xFF6D28D9.toInt(), 0xFFDB2777.toInt(), R.drawable.ic_game_llk_web, getString(R.string.games_llk_web), getString(R.string.games_llk_web_tag), getString(R.string.games_llk_web_desc)) {
            openJuuiGame(JuuiGame.KIND_LLK)
        })
        page!!.box.addView(boardCard(0xFFB45309.toInt(), 0xFF16A34A.toInt(), R.drawable.ic_game_yyy, getString(R.string.games_yyy), getString(R.string.games_yyy_tag), getString(R.string.games_yyy_desc)) {
            openJuuiGame(JuuiGame.KIND_YYY)
        })
    }

    /**
     * Requests a fruit ticket and opens the returned entry URL only when it starts with the server
     * address (ApiClient.baseUrl). A null URL becomes empty, fails that check and leads to the fruit failure
     * toast.
     */
    private fun openFruitNinja() {
        launch {
            when (val result = repository.safe { repository.fruitTicket() }) {
                is ApiResult.Success -> {
                    val entryUrl = result.data.entryUrl.orEmpty()
                    if (entryUrl.startsWith(ApiClient.baseUrl)) {
                        FruitNinjaActivity.open(this@GamesActivity, entryUrl)
                    } else {
                        toast(this@GamesActivity, R.string.games_fruit_open_failed)
                    }
                }
                is ApiResult.Error -> toast(
                    this@GamesActivity,
                    result.message.ifEmpty { getString(R.string.games_fruit_open_failed) },
                )
            }
        }
    }

    /**
     * Follows the same ticket flow as openFruitNinja, using the pvz ticket request, activity and
     * failure text.
     */
    private fun openPvz() {
        launch {
            when (val result = repository.safe { repository.pvzTicket() }) {
                is ApiResult.Success -> {
                    val entryUrl = result.data.entryUrl.orEmpty()
                    if (entryUrl.startsWith(ApiClient.baseUrl)) {
                        PvzActivity.open(this@GamesActivity, entryUrl)
                    } else {
                        toast(this@GamesActivity, R.string.games_pvz_open_failed)
                    }
                }
                is ApiResult.Error -> toast(
                    this@GamesActivity,
                    result.message.ifEmpty { getString(R.string.games_pvz_open_failed) },
                )
            }
        }
    }

    /**
     * kind chooses between the llk and yyy ticket requests, and any value other than
     * JuuiGame.KIND_LLK takes the yyy path. The same test then picks the page title, the
     * background color and the failure text.
     */
    private fun openJuuiGame(kind: Int) {
        launch {
            when (
                val result = if (kind == JuuiGame.KIND_LLK) {
                    repository.safe { repository.llkTicket() }
                } else {
                    repository.safe { repository.yyyTicket() }
                }
            ) {
                is ApiResult.Success -> {
                    val entryUrl = result.data.entryUrl.orEmpty()
                    // Only URLs that start with the forum prefix are opened. The matching failure
                    // text is passed to JuuiGameActivity together with the URL, title and color.
                    if (entryUrl.startsWith(ApiClient.baseUrl)) {
                        JuuiGameActivity.open(
                            this@GamesActivity,
                            entryUrl,
                            getString(
                                if (kind == JuuiGame.KIND_LLK) R.string.game_llk_h5_title
                                else R.string.game_yyy_h5_title,
                            ),
                            if (kind == JuuiGame.KIND_LLK) 0xFF0B1024.toInt() else 0xFF06211E.toInt(),
                            getString(
                                if (kind == JuuiGame.KIND_LLK) R.string.games_llk_web_open_failed
                                else R.string.games_yyy_open_failed,
                            ),
                        )
                    } else {
                        // This branch covers both a null URL, which becomes empty, and a URL
                        // outside the prefix.
                        toast(
                            this@GamesActivity,
                            if (kind == JuuiGame.KIND_LLK) R.string.games_llk_web_open_failed
                            else R.string.games_yyy_open_failed,
                        )
                    }
                }
                is ApiResult.Error -> toast(
                    this@GamesActivity,
                    result.message.ifEmpty {
                        getString(
                            if (kind == JuuiGame.KIND_LLK) R.string.games_llk_web_open_failed
                            else R.string.games_yyy_open_failed,
                        )
                    },
                )
            }
        }
    }

    /**
     * Holds the String kinds that are passed to GameRankActivity, where KIND_SHOP is used only by
     * the Tetris card's shop button. It also holds the process-wide config cache shared by all
     * instances of this screen.
     */
    companion object {
        const val KIND_TETRIS = "tetris"
        const val KIND_LLK = "llk"
        const val KIND_SHOP = "shop"
        /** 进程内缓存：回首页再进游戏中心秒出 */
        var cached: com.galsavan.forum.data.GameConfigData? = null

        /**
         * Uses a plain explicit intent with no extras, so the new instance fetches the config
         * itself in onCreate.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, GamesActivity::class.java))
        }
    }
}
