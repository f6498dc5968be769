/*
 * Wallet page: balance, frozen and withdrawn amounts and the credit coins (wallet.info), the bills
 * page by page (wallet.bills), and the two payment calls, recharge (wallet.recharge) and cash-out
 * (wallet.cashout). Both go to the forum's billing service, which answers with an order and whether
 * it is paid; the page shows that answer and reloads, so a recharge counts only once it is paid.
 * The view is built in code.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.PayPlaceholderData
import com.galsavan.forum.data.WalletBill
import com.galsavan.forum.data.WalletData
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.google.android.material.button.MaterialButton

/**
 * Keeps the summary and the bill list in separate containers. The info reply and the bills reply
 * can arrive in either order, and neither overwrites the other.
 */
class WalletActivity : BaseActivity() {

    private val repository = ForumRepository()
    /**
     * renderInfo rebuilds this whole on each wallet.info reply.
     */
    private lateinit var summary: LinearLayout
    /**
     * Holds the bill rows. Page 1 replaces them and later pages append.
     */
    private lateinit var bills: LinearLayout
    /**
     * The load-more button, visible only while the last bills reply had hasMore == 1.
     */
    private lateinit var more: MaterialButton
    /**
     * The last bills page that loaded successfully; the more button asks for page + 1.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        summary = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        bills = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The lambda reads page at click time, not when the button is built, so after page 2 has
        // loaded a tap asks for page 3.
        more = button(R.string.wallet_more) { loadBills(page + 1) }.apply { visibility = android.view.View.GONE }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(8), dp(16), dp(24))
            addView(summary)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // Recharge and cash-out differ only in the repository call they hand to pay.
                addView(button(R.string.wallet_recharge) { pay { repository.walletRecharge() } })
                addView(button(R.string.wallet_cashout_btn) { pay { repository.walletCashout() } },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginStart = dp(12) })
            })
            addView(profileLine(getString(R.string.wallet_bills), size = 17f).apply { setPadding(0, dp(20), 0, 0) })
            addView(profileLine(getString(R.string.wallet_bills_desc), secondary = true))
            addView(bills)
            addView(more)
        }
        setScrollPage(R.string.wallet_title, content)
        load()
    }

    /**
     * Rounds down: dp(3) at density 1.5 is 4 pixels.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    /**
     * Launches wallet.info and starts the bills from page 1 straight away, without waiting for the
     * info reply.
     */
    private fun load() {
        launch {
            when (val r = repository.safe { repository.walletInfo() }) {
                is ApiResult.Success -> renderInfo(r.data)
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
        loadBills(1)
    }

    private fun renderInfo(d: WalletData) {
        summary.removeAllViews()
        summary.addView(profileLine(getString(R.string.wallet_balance_label), secondary = true))
        summary.addView(profileLine(getString(R.string.wallet_amount, d.balance), size = 28f, color = ThemeManager.primary(this)))
        // Available is derived: a balance of 100 with 30 frozen shows 70.
        summary.addView(profileLine(getString(R.string.wallet_available, d.balance - d.freeze)))
        summary.addView(profileLine(getString(R.string.wallet_freeze, d.freeze), secondary = true))
        summary.addView(profileLine(getString(R.string.wallet_withdrawn, d.withdrawn), secondary = true))
        summary.addView(profileLine(getString(R.string.wallet_yesterday, d.yesterdayBalance), secondary = true))
        // An empty coinsTitle falls back to the wallet_coins_label text.
        summary.addView(profileLine(getString(R.string.wallet_coins_value, d.coinsTitle.ifEmpty { getString(R.string.wallet_coins_label) }, d.coins, d.coinsUnit))
            .apply { setPadding(0, dp(8), 0, 0) })
    }

    private fun loadBills(p: Int) {
        launch {
            when (val r = repository.safe { repository.walletBills(p) }) {
                is ApiResult.Success -> {
                    // page moves only on success. A failed load-more leaves it unchanged, so the
                    // next tap asks for the same page again.
                    page = p
                    // Clearing only for page 1 lets load() reset the list after a payment, while
                    // later pages append.
                    if (p == 1) bills.removeAllViews()
                    r.data.items.forEach { bills.addView(billRow(it)) }
                    // The empty line appears only when no rows exist after this reply, such as a
                    // page 1 with no items.
                    if (bills.childCount == 0) bills.addView(profileLine(getString(R.string.wallet_bills_empty), secondary = true))
                    // Any hasMore other than 1 hides the button.
                    more.visibility = if (r.data.hasMore == 1) android.view.View.VISIBLE else android.view.View.GONE
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /**
     * Empty notes fall back to the bill type, and the time goes on a second line.
     */
    private fun billRow(b: WalletBill) = profileLine(
        getString(R.string.wallet_bill_row, b.notes.ifEmpty { b.type }, b.amount, b.balance) + "\n" + TimeUtil.short(b.dateline),
    ).apply { setPadding(0, dp(8), 0, dp(8)) }

    /**
     * Both payment buttons share this. The dialog is VipActivity.showOrder, and load() then
     * refreshes the balance and restarts the bills from page 1, so a paid order shows up.
     */
    private fun pay(call: suspend () -> PayPlaceholderData) {
        launch {
            when (val r = repository.safe { call() }) {
                is ApiResult.Success -> {
                    VipActivity.showOrder(this@WalletActivity, r.data)
                    load()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /**
     * A themed button whose click runs onClick; used for load-more and the two payment calls.
     */
    private fun button(res: Int, onClick: () -> Unit) = MaterialButton(this).apply {
        setText(res)
        backgroundTintList = ColorStateList.valueOf(ThemeManager.primary(context))
        setOnClickListener { onClick() }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }
}
