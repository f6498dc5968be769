/*
 * The MU game account page against the stub server, which stands in for the game's server: bind
 * an account, view its characters, show it on the member card, convert forum credits into game
 * points, unbind. Then the rule that a conversion beyond the credit balance is refused.
 */
package com.galsavan.forum.ui.games

import android.widget.EditText
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.settings.MuActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MuAccountTest : GameTestBase() {

    @Test
    fun bindViewShowConvertAndUnbind() {
        val a = launch(MuActivity::class.java)
        TestForum.waitUntil { screenHas(a, "勇者大陆") }
        a.findViewById<EditText>(R.id.et_game_id)!!.setText("hero01")
        a.findViewById<EditText>(R.id.et_game_pwd)!!.setText("mu123456")
        a.findViewById<android.view.View>(R.id.btn_bind)!!.performClick()
        TestForum.waitUntil { screenHas(a, "勇者大陆 · hero01 · 绑定于") }
        tap(a, "角色")
        TestForum.waitUntil { screenHas(a, "hero01剑士 · 剑士") }
        tap(a, "展示到名片")
        TestForum.waitUntil { "已展示到名片" in texts(a) }
        val before = coins()
        a.findViewById<EditText>(R.id.et_convert_amount)!!.setText("10")
        a.findViewById<EditText>(R.id.et_convert_userpwd)!!.setText("xm123456")
        a.findViewById<android.view.View>(R.id.btn_convert)!!.performClick(); idle()
        answer()
        TestForum.waitUntil { screenHas(a, "10 金币 → 100 积分") }
        assertEquals(before - 10, coins())
        tap(a, "解绑"); answer()
        TestForum.waitUntil { a.findViewById<android.view.View>(R.id.mu_no_accounts)!!.visibility == android.view.View.VISIBLE }
    }

    @Test
    fun convertingBeyondTheBalanceIsRefused() = runBlocking {
        val repo = ForumRepository()
        val id = repo.muBind("s1", "hero02", "mu123456").id
        val balance = coins()
        val r = repo.safe { muConvert(id, 2, "jf", balance + 1, "xm123456") }
        assertTrue((r as ApiResult.Error).message.contains("不足"))
        assertEquals(balance, coins())
        assertTrue(repo.safe { muConvert(id, 2, "jf", 1, "wrong-password") } is ApiResult.Error)
    }
}
