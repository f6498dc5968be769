/*
 * Shows the lobby of two-player board rooms for one game kind, and lets the user create or join a
 * room. onCreate builds the page, and buildChrome then fills it with a status line, a room list
 * container and the Create and Refresh buttons. load fetches the rooms for the current kind and
 * hands them to render, which fills the list. The create and join actions both check login first,
 * call the repository in a launched block, and open BoardPvpActivity when the reply reports ok ==
 * 1.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.BoardRoomsData
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityGameBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 棋类双人（PvP）房间大厅（五子棋/象棋 共用）。
 *
 * 页面：标题 + 房间列表（房主 vs 对手或等候中）+ 创建房间 + 刷新。
 * 回到页面时重新加载列表；点任一房间加入或创建成功后均跳
 * BoardPvpActivity。kind 经 Intent extra "zt_board_kind" 决定 gomoku / chess，缺省为 gomoku。
 */
class BoardRoomActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key written by open and read back only by the kind getter.
         */
        private const val EXTRA_KIND = "zt_board_kind"

        fun open(context: Context, kind: String) {
            context.startActivity(
                Intent(context, BoardRoomActivity::class.java)
                    .putExtra(EXTRA_KIND, kind)
            )
        }
    }

    private lateinit var binding: ActivityGameBinding
    private lateinit var page: GameUi.Page
    private lateinit var listBox: LinearLayout
    private lateinit var statusView: TextView
    private val repository = ForumRepository()
    /**
     * Re-read from the Intent on every access: a null or "" extra becomes "gomoku", and any other
     * string, such as "chess", passes through unchanged.
     */
    private val kind: String
        get() = intent.getStringExtra(EXTRA_KIND).orEmpty().ifEmpty { "gomoku" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.title = getString(R.string.board_pvp_lobby)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The page must exist before buildChrome, which adds its cards to page.box.
        page = GameUi.newPage(this)
        binding.gameContainer.addView(page.view)
        buildChrome()
        load()
    }

    override fun onResume() {
        super.onResume()
        // load writes to listBox and statusView, so it runs only once buildChrome has assigned
        // them.
        if (::listBox.isInitialized) load()
    }

    /**
     * Assigns statusView and listBox, which load, render and the error branch all write to, so it
     * must run before the first load.
     */
    private fun buildChrome() {
        val hero = GameUi.gradientCard(this, 0xFF1D4ED8.toInt(), 0xFF06B6D4.toInt())
        hero.addView(GameUi.text(this, getString(R.string.board_pvp_title), 20, bold = true, color = Color.WHITE))
        statusView = GameUi.text(this, getString(R.string.board_loading), 12, color = 0xFFE9EEFF.toInt())
        hero.addView(statusView)
        page.box.addView(hero)

        val card = GameUi.card(this)
        listBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        card.addView(listBox)
        page.box.addView(card)

        val actions = GameUi.row(this)
        val create = GameUi.button(this, getString(R.string.board_pvp_create), primary = true)
        create.setOnClickListener { createRoom() }
        actions.addView(create)
        val refresh = GameUi.button(this, getString(R.string.board_pvp_refresh), primary = false)
        refresh.setOnClickListener { load() }
        actions.addView(refresh)
        page.box.addView(actions)
    }

    private fun load() {
        launch {
            // repository.safe turns the call's outcome into ApiResult, so failures reach the Error
            // branch here rather than escaping the launched block.
            when (val result = repository.safe { repository.boardRooms(kind) }) {
                is ApiResult.Success -> render(result.data)
                is ApiResult.Error -> {
                    // On failure the server's message is shown, or the generic error string if it
                    // is empty, and the list falls back to the single empty-state line.
                    statusView.text = result.message.ifEmpty { getString(R.string.board_pvp_error) }
                    listBox.removeAllViews()
                    listBox.addView(GameUi.text(this@BoardRoomActivity, getString(R.string.board_pvp_empty), 13))
                }
            }
        }
    }

    private fun render(d: BoardRoomsData) {
        listBox.removeAllViews()
        // enabled == 0 only changes the status text, and any rooms returned are still listed below
        // it.
        statusView.text = if (d.enabled == 0) getString(R.string.board_plugin_off)
        else getString(R.string.board_pvp_lobby)
        if (d.items.isEmpty()) {
            listBox.addView(GameUi.text(this, getString(R.string.board_pvp_empty), 13))
            return
        }
        for (room in d.items) {
            val host = room.hostName.ifEmpty { "-" }
            // A room with guestUid 0 or less shows the waiting label instead of a guest name.
            val seat = if (room.guestUid > 0) room.guestName else getString(R.string.board_pvp_waiting)
            val row = GameUi.rankLine(this, room.id.toString(), host, seat, me = false)
            // Every row calls joinRoom, whether or not it already has a guest, and the server's ok
            // flag decides the outcome.
            row.setOnClickListener { joinRoom(room.id) }
            listBox.addView(row)
        }
    }

    /**
     * Returns true after showing the toast, and callers return at once so that no request is sent.
     */
    private fun needLogin(): Boolean {
        if (TokenManager.isLoggedIn()) return false
        toast(this, R.string.board_pvp_need_login)
        return true
    }

    private fun createRoom() {
        if (needLogin()) return
        launch {
            // Only kind "chess" gets the chess start position; every other kind, including a
            // fallback "gomoku", gets the gomoku one.
            val initial = if (kind == "chess") BoardCodec.chessInitial() else BoardCodec.gomokuInitial()
            when (val result = repository.safe { repository.boardRoomCreate(kind, initial) }) {
                is ApiResult.Success -> if (result.data.ok == 1) {
                    toast(this@BoardRoomActivity, R.string.board_pvp_created)
                    BoardPvpActivity.open(this@BoardRoomActivity, kind, result.data.roomId)
                } else {
                    toast(this@BoardRoomActivity, result.data.message.ifEmpty { getString(R.string.board_pvp_error) })
                }
                is ApiResult.Error -> toast(this@BoardRoomActivity, result.message.ifEmpty { getString(R.string.board_pvp_error) })
            }
        }
    }

    private fun joinRoom(roomId: Int) {
        if (needLogin()) return
        launch {
            when (val result = repository.safe { repository.boardRoomJoin(kind, roomId) }) {
                is ApiResult.Success -> if (result.data.ok == 1) {
                    toast(this@BoardRoomActivity, R.string.board_pvp_joined)
                    // Opens the game with the room id that was clicked, not with any id taken from
                    // the reply.
                    BoardPvpActivity.open(this@BoardRoomActivity, kind, roomId)
                } else {
                    toast(this@BoardRoomActivity, result.data.message.ifEmpty { getString(R.string.board_pvp_error) })
                }
                is ApiResult.Error -> toast(this@BoardRoomActivity, result.message.ifEmpty { getString(R.string.board_pvp_error) })
            }
        }
    }
}
