/*
 * The host of the Fruit Ninja (水果忍者) web game: the ticket's entry page opens in JuuiGameActivity's full-screen
 * WebView with its Web Audio handling, under this game's title, background colour and failure text.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.Intent
import com.galsavan.forum.R

class FruitNinjaActivity : JuuiGameActivity() {
    companion object {
        fun open(context: Context, entryUrl: String) {
            context.startActivity(
                Intent(context, FruitNinjaActivity::class.java)
                    .putExtra(JuuiGameActivity.EXTRA_URL, entryUrl)
                    .putExtra(JuuiGameActivity.EXTRA_TITLE, context.getString(R.string.fruit_title))
                    .putExtra(JuuiGameActivity.EXTRA_BG, 0xFF1A0B2E.toInt())
                    .putExtra(JuuiGameActivity.EXTRA_FAIL_MSG, context.getString(R.string.fruit_open_failed))
            )
        }
    }
}
