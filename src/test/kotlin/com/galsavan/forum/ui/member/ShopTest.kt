/*
 * Credit shop against the stub server: buy goods with coins (card number, secret and order id
 * shown, then listed among the orders), and cash goods opening their pay page, which answers
 * unpaid. Then the rules: no purchase beyond the balance, none of goods out of stock.
 */
package com.galsavan.forum.ui.member

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.stub.member
import com.galsavan.forum.ui.shop.ShopActivity
import com.galsavan.forum.ui.shop.ShopOrdersActivity
import com.galsavan.forum.ui.web.WebViewActivity
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * ShopActivity and ShopOrdersActivity are launched and their RecyclerViews laid out with rowOf, so
 * row views exist under Robolectric and their buttons can be clicked by id. Results are checked
 * against the stub server's member state (shopOrders, goods stock) and the user's coins. The last
 * test skips the screens and calls ForumRepository's shopBuy in runBlocking, once as xiaoming and
 * once after logging in as lihua.
 */
@RunWith(RobolectricTestRunner::class)
class ShopTest : MemberTestBase() {

    /**
     * Returns 0 while the adapter is unset, so waitUntil can poll it before the goods load.
     */
    private fun goods(a: ShopActivity) = a.requireViewById<RecyclerView>(R.id.rv_goods).adapter?.itemCount ?: 0
    /**
     * rowOf measures and lays out the list first; without that, findViewHolderForAdapterPosition
     * returns null and !! throws.
     */
    private fun buyButton(a: ShopActivity, i: Int): View = rowOf(a.requireViewById(R.id.rv_goods), i).requireViewById(R.id.btn_buy)

    @Test
    fun buyWithCoinsAndSeeTheOrder() {
        val a = launch(ShopActivity::class.java)
        // The balance line must match the server's coins before it is captured, so the page has
        // fully loaded.
        TestForum.waitUntil { goods(a) == 3 && has(a, "余额：${coins()}") }
        val before = coins()
        buyButton(a, 0).performClick(); idle()
        tapInDialog("确认兑换")
        // The card number only shows once the purchase has completed on the server.
        TestForum.waitUntil { dialogTexts().any { "卡号： KH" in it } }
        // single() also asserts that exactly one order was booked.
        val order = server.state.member.shopOrders.single()
        assertTrue(dialogTexts().any { order.secret in it && order.orderId in it })
        // The first goods cost 200 coins, and their stock drops from the 5 asserted in the last
        // test to 4.
        assertEquals(before - 200, coins())
        assertEquals(4, server.state.member.goods[0].stock)

        val o = launch(ShopOrdersActivity::class.java)
        val orders = o.requireViewById<RecyclerView>(R.id.rv_orders)
        // The orders list loads asynchronously; it must hold the one order just booked.
        TestForum.waitUntil { (orders.adapter?.itemCount ?: 0) == 1 }
        val card = rowOf(orders, 0)
        assertEquals("卡号： ${order.cardNo}", card.requireViewById<TextView>(R.id.tv_cardno).text.toString())
        assertEquals("卡密： ${order.secret}", card.requireViewById<TextView>(R.id.tv_secret).text.toString())
    }

    @Test
    fun cashGoodsOpenTheirPayPageWhichAnswersUnpaid() {
        val a = launch(ShopActivity::class.java)
        TestForum.waitUntil { goods(a) == 3 }
        val before = coins()
        buyButton(a, 2).performClick(); idle()
        tapInDialog("去支付")
        // The pay button starts WebViewActivity instead of charging; Robolectric records the
        // intent without running it.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        // The pay page is the goods' pay_url on the server, which answers unpaid.
        val payUrl = runBlocking { ForumRepository().shopGoods() }.items[2].payUrl
        // readText makes a real HTTP GET to the pay page, which must report "未支付".
        assertTrue(URL(payUrl).readText().contains("未支付"))
        assertEquals(before, coins())
    }

    @Test
    fun noPurchaseBeyondTheBalanceNorOutOfStock() = runBlocking {
        val repo = ForumRepository()
        // Still signed in as xiaoming here; these goods are refused as sold out.
        assertTrue((repo.safe { shopBuy(2) } as ApiResult.Error).message.contains("售罄"))
        TestForum.login("lihua", "lh123456")
        val balance = coins("lihua")
        // A precondition: lihua cannot afford the 200-coin goods, or the refusal below would prove
        // nothing.
        assertTrue(balance < 200)
        assertTrue((repo.safe { shopBuy(1) } as ApiResult.Error).message.contains("不足"))
        assertEquals(balance, coins("lihua"))
        // The refusals leave the stock at 5 and book no order.
        assertEquals(5, server.state.member.goods[0].stock)
        assertFalse(server.state.member.shopOrders.any())
    }
}
