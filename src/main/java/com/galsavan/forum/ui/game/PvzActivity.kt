/*
 * The host of the Plants vs. Zombies (植物大战僵尸) web game: the ticket's entry page opens in JuuiGameActivity's full-screen
 * WebView with its Web Audio handling, under this game's title, background colour and failure text.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import com.galsavan.forum.R

class PvzActivity : JuuiGameActivity() {
    companion object {
        fun open(context: Context, entryUrl: String) {
            context.startActivity(
                Intent(context, PvzActivity::class.java)
                    .putExtra(JuuiGameActivity.EXTRA_URL, entryUrl)
                    .putExtra(JuuiGameActivity.EXTRA_TITLE, context.getString(R.string.games_pvz))
                    .putExtra(JuuiGameActivity.EXTRA_BG, 0xFF0F2A12.toInt())
                    .putExtra(JuuiGameActivity.EXTRA_FAIL_MSG, context.getString(R.string.games_pvz_open_failed))
            )
        }
    }
}
