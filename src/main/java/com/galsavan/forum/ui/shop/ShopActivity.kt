/*
 * Shows the shop's goods list and the user's credit balance, and lets them buy an item. load()
 * fetches the goods and balance into the adapter and the balance field. A tap on an item goes to
 * confirmBuy(), which either opens a payment web page or confirms a credit purchase. A credit
 * purchase runs buy(), which shows the card result through showResult() and copyCard() and then
 * reloads the list.
 */
package com.galsavan.forum.ui.shop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.ShopBuyResult
import com.galsavan.forum.data.ShopGoods
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityShopBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CenterDialog
import com.galsavan.forum.ui.web.WebViewActivity
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/** 商店 */
class ShopActivity : BaseActivity() {

    private lateinit var binding: ActivityShopBinding
    private lateinit var adapter: ShopGoodsAdapter
    private val repository = ForumRepository()
    /**
     * Last known credit balance, set by load() or buy(); both confirmation dialogs show this
     * cached value, so it can be stale until the next successful response.
     */
    private var balance = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnOrders.setOnClickListener { ShopOrdersActivity.open(this) }

        adapter = ShopGoodsAdapter { goods -> confirmBuy(goods) }
        binding.rvGoods.layoutManager = LinearLayoutManager(this)
        binding.rvGoods.adapter = adapter
        // Pull-to-refresh reruns the same load(), so the goods list and the balance are refreshed
        // together.
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    /**
     * onResume also runs right after onCreate, so the first display fetches twice. The list is
     * refreshed on return from login, orders or the payment page.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        // The spinner is switched off before the result is checked, so it stops on both success
        // and error.
        binding.swipeRefresh.isRefreshing = true
        launch {
            val r = repository.safe { repository.shopGoods() }
            binding.swipeRefresh.isRefreshing = false
            when (r) {
                is ApiResult.Success -> {
                    balance = r.data.credit
                    binding.tvBalance.text = getString(R.string.shop_balance_format, balance)
                    adapter.submit(r.data.items)
                    // The empty view follows the returned list, so an empty success shows it and a
                    // non-empty one hides it.
                    binding.tvEmpty.isVisible = r.data.items.isEmpty()
                    // When enabled is 0, the items are still listed and only a toast is added;
                    // purchases are not blocked here.
                    if (r.data.enabled == 0) {
                        toast(R.string.shop_disabled)
                    }
                }
                is ApiResult.Error -> {
                    showError(r.code, r.message)
                    // On error the adapter is not cleared, and the empty view shows only when it
                    // holds no items.
                    binding.tvEmpty.isVisible = adapter.itemCount == 0
                }
            }
        }
    }

    /**
     * Checks run in order: login, then stock, then payment type. A logged-out user is sent to
     * login before stock is looked at.
     */
    private fun confirmBuy(goods: ShopGoods) {
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.shop_buy_need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // Zero or negative stock stops here, so no dialog opens and nothing is sent.
        if (goods.available <= 0) {
            toast(R.string.shop_sold_out)
            return
        }
        // Only needCash == 1 goes to the external payment page; any other value falls through to
        // the credit-price purchase.
        if (goods.needCash == 1) {
            CenterDialog.show(
                this,
                iconRes = R.drawable.ic_card,
                title = getString(R.string.shop_cash_title),
                message = getString(R.string.shop_cash_confirm_format, goods.name, goods.cashPrice, goods.creditCost),
                positive = getString(R.string.shop_cash_go),
                negative = getString(R.string.shop_buy_cancel),
                onPositive = {
                    WebViewActivity.open(this, goods.payUrl, getString(R.string.shop_web_pay_title))
                    true
                },
                summary = listOf(getString(R.string.shop_balance_label) to getString(R.string.shop_balance_format, balance))
            )
            // Without this return, the credit purchase dialog would also open for cash goods.
            return
        }
        CenterDialog.show(
            this,
            iconRes = R.drawable.ic_card,
            title = getString(R.string.shop_buy_title),
            message = getString(R.string.shop_buy_confirm_format, goods.creditPrice, goods.name),
            positive = getString(R.string.shop_buy_confirm),
            negative = getString(R.string.shop_buy_cancel),
            onPositive = {
                buy(goods)
                true
            },
            summary = listOf(getString(R.string.shop_balance_label) to getString(R.string.shop_balance_format, balance))
        )
    }

    private fun buy(goods: ShopGoods) {
        launch {
            val r = repository.safe { repository.shopBuy(goods.cgid) }
            when (r) {
                is ApiResult.Success -> {
                    toast(R.string.shop_buy_done)
                    CreditTips.cost(this@ShopActivity, r.data.cost)
                    // The balance is taken from the server response rather than computed locally
                    // from the cost.
                    balance = r.data.balance
                    binding.tvBalance.text = getString(R.string.shop_balance_format, balance)
                    showResult(r.data)
                    // Reloading after the result dialog opens updates stock and balance without
                    // closing that dialog.
                    load()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    private fun showResult(d: ShopBuyResult) {
        // Builds three labelled lines (card number, secret, order id), then a blank line and a
        // hint.
        val message = buildString {
            append(getString(R.string.shop_result_cardno)).append(" ").append(d.cardNo).append("\n")
            append(getString(R.string.shop_result_secret)).append(" ").append(d.secret).append("\n")
            append(getString(R.string.shop_result_order)).append(" ").append(d.orderId).append("\n\n")
            append(getString(R.string.shop_result_hint))
        }
        CenterDialog.show(
            this,
            iconRes = R.drawable.ic_card,
            title = getString(R.string.shop_result_title),
            message = message,
            positive = getString(R.string.shop_result_copy),
            negative = getString(R.string.shop_result_ok),
            onPositive = {
                copyCard(d.cardNo, d.secret)
                true
            }
        )
    }

    private fun copyCard(cardNo: String, secret: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the card number and secret together as one plain-text clip, separated by a single
        // space.
        cm.setPrimaryClip(ClipData.newPlainText("card", "$cardNo $secret"))
        toast(R.string.shop_result_copied)
    }

    companion object {
        /**
         * Starts the shop screen from any Context.
         */
        fun open(ctx: Context) {
            ctx.startActivity(Intent(ctx, ShopActivity::class.java))
        }
    }
}
