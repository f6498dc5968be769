/*
 * Credits: the detail screen's rows, the rules from config.get, the credit log, and an exchange
 * between two credit kinds (credit.exchange, credit.convert) that the server books; an exchange
 * beyond the balance is refused and changes nothing.
 */
package com.galsavan.forum.ui.profile

import android.widget.Spinner
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.CreditValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Screens are reached by launching the intent the previous screen started, read back with
 * shadowOf(...).nextStartedActivity, so each tap is followed into the activity it opens. Exchange
 * tests build the screen with exchangeScreen, type an amount into its first input, and compare
 * coins and extcredits1 on the stub server before and after.
 */
@RunWith(RobolectricTestRunner::class)
class CreditsTest : ProfileTestBase() {
    private fun exchangeScreen(): CreditExchangeActivity {
        val a = launch(CreditExchangeActivity::class.java)
        // Waits until every spinner has entries, so the swap below acts on loaded credit kinds.
        TestForum.waitUntil { views(a.window.decorView).filterIsInstance<Spinner>().all { it.count > 0 } }
        tap(a, "⇅ 互换") // 支出金币，得到威望
        return a
    }

    @Test
    fun detailShowsTheRowsAndOpensRulesAndLog() {
        // A bare host activity only supplies the context for CreditsActivity.open; the intent it
        // starts is then launched.
        val host = launch(android.app.Activity::class.java)
        // The uid 436 and the 360 coins are what the detail screen must show.
        CreditsActivity.open(host, 436, listOf(CreditValue(1, "extcredits1", "威望", "点", 20), CreditValue(2, "extcredits2", "金币", "枚", 360)))
        val a = launch(CreditsActivity::class.java, shadowOf(host).nextStartedActivity)
        assertTrue(shows(a, "436"))
        assertTrue(shows(a, "360 枚"))

        tap(a, "积分规则")
        val rules = launch(CreditRulesActivity::class.java, shadowOf(a).nextStartedActivity)
        // the built-in snapshot gives way to the server's rules
        TestForum.waitUntil { !shows(rules, "主题被回复") && shows(rules, "发表回复") }

        tap(a, "积分记录")
        val log = launch(CreditLogsActivity::class.java, shadowOf(a).nextStartedActivity)
        // Waits until the server's credit log has loaded its "主题被加精" entry.
        await(log, "主题被加精")
        assertTrue(shows(log, "威望 +5点"))
    }

    @Test
    fun exchangeBooksTheCostAndTheGain() {
        val a = exchangeScreen()
        val coins = coins()
        val prestige = server.state.credit(user("xiaoming"), "extcredits1")
        inputs(a)[0].setText("2")
        // Two prestige at 11 coins each: 22 coins.
        await(a, "需支付 22 金币")
        tap(a, "立即兑换")
        // Both sides of the exchange must be booked: coins down 22 and prestige up 2.
        TestForum.waitUntil { coins() == coins - 22 && server.state.credit(user("xiaoming"), "extcredits1") == prestige + 2 }
    }

    @Test
    fun anExchangeBeyondTheBalanceIsRefused() {
        val a = exchangeScreen()
        val coins = coins()
        // coins / 11 + 1 is the smallest amount whose cost exceeds the balance. For example, 360
        // coins gives 33, costing 363.
        inputs(a)[0].setText((coins / 11 + 1).toString())
        tap(a, "立即兑换")
        await(a, "金币不足")
        assertEquals(coins, coins())
    }
}
