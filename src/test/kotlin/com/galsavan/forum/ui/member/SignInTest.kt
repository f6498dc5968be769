/*
 * Daily sign-in page against the stub server: sign in (coins added), buy a reward from the reward
 * shop, buy a make-up card and spend it on a missed day of this month. Then the rule that a second
 * sign-in on the same day is refused while the next day's is taken.
 */
package com.galsavan.forum.ui.member

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.sign.SignActivity
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : MemberTestBase() {

    private fun prestige() = server.state.credit(server.state.userByName("xiaoming")!!, "extcredits1")

    @Test
    fun signInBuyARewardAndMakeUpAMissedDay() {
        // A missed day of this month is needed: on the 1st the server's clock moves a day on.
        if (LocalDate.now(ZoneOffset.ofHours(8)).dayOfMonth == 1) server.state.clockOffset = 86400
        val a = launch(SignActivity::class.java)
        val text = { id: Int -> a.requireViewById<TextView>(id).text.toString() }
        TestForum.waitUntil { has(a, "今日还未签到") && has(a, "威望 +1") && has(a, "补签卡：50") }
        val before = coins()
        a.requireViewById<View>(R.id.btn_sign_do).performClick()
        TestForum.waitUntil { has(a, "今日已签到") && coins() == before + 10 }
        assertFalse(a.requireViewById<View>(R.id.btn_sign_do).isEnabled)

        // reward shop: 威望 +1 for 100 coins
        val p = prestige()
        a.requireViewById<ViewGroup>(R.id.shop_container).getChildAt(0).requireViewById<View>(R.id.btn_reward_buy).performClick(); idle()
        tapInDialog("确认兑换")
        // the server takes the coins before the screen has its answer: wait for the reload to show them
        TestForum.waitUntil { coins() == before + 10 - 100 && text(R.id.tv_sign_balance) == (before + 10 - 100).toString() }
        assertEquals(p + 1, prestige())

        // make-up: buy a card, then spend it on the day the dialog offers first
        a.requireViewById<View>(R.id.btn_makeup_buy).performClick(); idle()
        tapInDialog("确认购买")
        TestForum.waitUntil { text(R.id.tv_makeup_cards) == "1" }
        val days = text(R.id.tv_makeup_days).toInt()
        a.requireViewById<View>(R.id.btn_makeup_do).performClick(); idle()
        tapInDialog("补签")
        TestForum.waitUntil { text(R.id.tv_makeup_cards) == "0" }
        assertEquals((days - 1).toString(), text(R.id.tv_makeup_days))
        assertEquals("2", text(R.id.tv_sign_total))
        assertEquals(before + 10 - 100 - 50 + 10, coins())
    }

    @Test
    fun aSecondSignInTheSameDayIsRefused() = runBlocking {
        val repo = ForumRepository()
        assertTrue(repo.safe { signDo() } is ApiResult.Success)
        val after = coins()
        val again = repo.safe { signDo() } as ApiResult.Error
        assertTrue(again.message.contains("已经签到"))
        assertEquals(after, coins())
        server.state.clockOffset = 86400
        val next = repo.safe { signDo() } as ApiResult.Success
        assertEquals(2, next.data.consecutiveDays)
    }
}
