/*
 * VIP and wallet against the stub server, whose billing stand-in answers every order unpaid: a VIP
 * order and a recharge stay unpaid and change nothing until test code marks them paid, after which
 * the pages show the VIP and the balance; a cash-out of the balance then waits frozen.
 */
package com.galsavan.forum.ui.member

import android.view.ViewGroup
import android.widget.TextView
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.stub.member
import com.galsavan.forum.ui.profile.VipActivity
import com.galsavan.forum.ui.profile.WalletActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipWalletTest : MemberTestBase() {

    private val orders get() = server.state.member.billing.orders.values

    @Test
    fun orderVipUnpaidThenPaid() {
        val a = launch(VipActivity::class.java)
        TestForum.waitUntil { has(a, "月度会员") }
        tap(views(a.window.decorView).filterIsInstance<TextView>().first { it.text == "月度会员" }.parent as ViewGroup, "立即开通")
        TestForum.waitUntil { dialogTexts().contains("未支付") }
        val order = orders.single()
        assertTrue(dialogTexts().contains(order.orderId))
        assertFalse(order.paid)
        TestForum.waitUntil { has(a, "尚未开通会员") }

        // Only test code marks an order paid.
        order.paidAt = server.state.now()
        val b = launch(VipActivity::class.java)
        TestForum.waitUntil { has(b, "VIP1 · 剩余 30 天") }
    }

    @Test
    fun rechargeUnpaidThenPaidThenCashOut() {
        val a = launch(WalletActivity::class.java)
        TestForum.waitUntil { has(a, "¥0.00") && has(a, "暂无账单") }
        tap(a, "充值")
        TestForum.waitUntil { dialogTexts().contains("未支付") }
        val order = orders.single()
        assertFalse(order.paid)

        order.amount = 50.0
        order.paidAt = server.state.now()
        val b = launch(WalletActivity::class.java)
        TestForum.waitUntil { has(b, "¥50.00") && has(b, "充值 +50.00（余额 50.00）") }
        tap(b, "提现")
        TestForum.waitUntil { has(b, "冻结 ¥50.00") }
        assertEquals(listOf(false), orders.filter { it.kind == "cashout" }.map { it.paid })
    }

    @Test
    fun paymentCallsAnswerUnpaidAndChangeNothing() = runBlocking {
        val repo = ForumRepository()
        for (r in listOf(repo.vipOrder("year"), repo.walletRecharge())) assertEquals(0, r.payReady)
        assertEquals(0, repo.vipInfo().my.isVip)
        assertEquals(0.0, repo.walletInfo().balance, 0.0)
        assertTrue((repo.safe { walletCashout() } as ApiResult.Error).message.contains("不足"))
        assertTrue(orders.none { it.paid })
    }
}
