/*
 * Shows the signed-in user's daily check-in status, a credit reward shop and the make-up
 * (back-fill) check-in panel, and lets the user check in, buy rewards, buy make-up cards and spend
 * a card on a missed day. Every action passes through ensureLogin and the shared busy flag. Each
 * successful action refreshes everything through load, which requests sign status, shop and
 * make-up status one after another in a single coroutine. The render methods overwrite the cached
 * balance and credit name in that same order. The cached MakeupStatusData in makeup is what the
 * make-up dialog and card purchase read.
 */
package com.galsavan.forum.ui.sign

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.MakeupCardShopItem
import com.galsavan.forum.data.MakeupStatusData
import com.galsavan.forum.data.RewardItem
import com.galsavan.forum.data.RewardShopData
import com.galsavan.forum.data.SignStatusData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivitySignBinding
import com.galsavan.forum.databinding.DialogMakeupBinding
import com.galsavan.forum.databinding.ItemRewardBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CenterDialog
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import java.text.NumberFormat

class SignActivity : BaseActivity() {

    private lateinit var binding: ActivitySignBinding
    private val repository = ForumRepository()
    private val number = NumberFormat.getIntegerInstance()
    /**
     * Set while a check-in, purchase or make-up request is in flight and cleared before its
     * follow-up load; every action entry point returns early while it is true, and renders keep
     * action buttons disabled while it is set.
     */
    private var busy = false
    /**
     * Last credit balance from whichever response rendered last; the purchase dialogs show it as
     * the balance row.
     */
    private var balance = 0
    /**
     * Display name for the credit currency. It falls back to a generic label when sign status
     * gives none, and later responses replace it only when they give a non-empty name.
     */
    private var creditName = ""
    /**
     * Set only from sign status and used as the unit in purchase summaries.
     */
    private var creditUnit = ""
    /**
     * Latest make-up status, or null when it is not loaded or failed to load; the dialog and card
     * purchase both refuse to proceed without it.
     */
    private var makeup: MakeupStatusData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSignDo.setOnClickListener { doSign() }
        binding.btnMakeupDo.setOnClickListener { showMakeupDialog() }
        binding.btnMakeupBuy.setOnClickListener { buyMakeupCard() }
        load()
    }

    /**
     * Returns true when a token is present; otherwise it toasts, opens the login screen and
     * returns false, so the caller must stop.
     */
    private fun ensureLogin(): Boolean {
        if (TokenManager.isLoggedIn()) return true
        toast(R.string.sign_login_required)
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    /**
     * Formats with the default locale's integer grouping, for example 12345 becomes "12,345" in an
     * English locale.
     */
    private fun fmt(v: Int): String = number.format(v.toLong())

    /**
     * The three requests run one after another in one coroutine, and each handles its own error. A
     * failed status request still lets the shop and make-up sections load.
     */
    private fun load() {
        if (!ensureLogin()) return
        launch {
            when (val r = repository.safe { repository.signStatus() }) {
                is ApiResult.Success -> renderStatus(r.data)
                is ApiResult.Error -> {
                    binding.tvSignStatus.setText(R.string.sign_load_failed)
                    toast(r.message.ifEmpty { getString(R.string.sign_load_failed) })
                }
            }
            when (val r = repository.safe { repository.rewardShop() }) {
                is ApiResult.Success -> renderShop(r.data)
                is ApiResult.Error -> {
                    binding.tvShopMessage.setText(R.string.sign_shop_failed)
                    toast(r.message.ifEmpty { getString(R.string.sign_shop_failed) })
                }
            }
            // Make-up status is requested last, so its balance and credit name are the values left
            // in the fields after a full reload.
            when (val r = repository.safe { repository.makeupStatus() }) {
                is ApiResult.Success -> renderMakeup(r.data)
                is ApiResult.Error -> {
                    // Clearing the cache makes showMakeupDialog toast a load error and
                    // buyMakeupCard return without action until a later load succeeds.
                    makeup = null
                    binding.tvMakeupHint.setText(R.string.makeup_load_failed)
                    binding.tvMakeupShop.setText(R.string.makeup_shop_unavailable)
                    binding.btnMakeupDo.isEnabled = false
                    binding.btnMakeupBuy.isEnabled = false
                }
            }
        }
    }

    private fun renderStatus(d: SignStatusData) {
        // The server marks today's check-in with the integer 1; any other value counts as not
        // signed.
        val signed = d.hasSignedToday == 1
        creditName = d.creditName.ifEmpty { getString(R.string.sign_stat_balance) }
        creditUnit = d.creditUnit
        balance = d.creditBalance
        binding.tvSignStatus.setText(if (signed) R.string.sign_status_signed else R.string.sign_status_unsigned)
        binding.tvSignConsecutive.text = d.consecutiveDays.toString()
        binding.tvSignMonth.text = d.monthCount.toString()
        binding.tvSignTotal.text = d.totalCount.toString()
        binding.tvSignBalance.text = fmt(d.creditBalance)
        binding.btnSignDo.setText(if (signed) R.string.sign_btn_done else R.string.sign_btn_do)
        // The button stays disabled while any request is running, even when today is still
        // unsigned.
        binding.btnSignDo.isEnabled = !signed && !busy
        binding.btnSignDo.alpha = if (signed) 0.65f else 1f
        // The unit is appended after the credit name only when it is non-empty, so no stray
        // trailing space appears.
        binding.tvSignHint.text = getString(
            R.string.sign_reward_hint,
            d.baseExp,
            d.baseCredit,
            if (d.creditUnit.isNotEmpty()) "${d.creditName} ${d.creditUnit}" else d.creditName,
        )
        binding.tvSignRuleBase.text = getString(R.string.sign_rule_base, d.baseExp, d.baseCredit, d.creditName)
        // The bonus thresholds 3, 7 and 30 days are fixed here; only the bonus amounts come from
        // the server.
        binding.tvSignRuleBonus.text = listOf(
            getString(R.string.sign_bonus_line, 3, d.bonus3Day),
            getString(R.string.sign_bonus_line, 7, d.bonus7Day),
            getString(R.string.sign_bonus_line, 30, d.bonus30Day),
        ).joinToString("\n")
        binding.tvShopBalance.text = getString(R.string.sign_shop_balance, creditName, fmt(d.creditBalance), creditUnit)
    }

    /**
     * Overwrites the balance from sign status with the shop's own figure, and keeps the earlier
     * credit name if the shop returns an empty one.
     */
    private fun renderShop(d: RewardShopData) {
        balance = d.creditBalance
        creditName = d.creditName.ifEmpty { creditName }
        binding.tvShopBalance.text = getString(R.string.sign_shop_balance, creditName, fmt(d.creditBalance), d.creditUnit)
        // Clearing the old rows first keeps repeated loads from stacking duplicate entries.
        binding.shopContainer.removeAllViews()
        if (d.items.isEmpty()) {
            binding.tvShopMessage.setText(R.string.sign_shop_empty)
            binding.tvShopMessage.visibility = View.VISIBLE
            return
        }
        binding.tvShopMessage.visibility = View.GONE
        val color = ThemeManager.primary(this)
        for (item in d.items) {
            val row = ItemRewardBinding.inflate(layoutInflater, binding.shopContainer, false)
            ThemeManager.materialCard(row.root, this)
            row.tvRewardName.text = item.name
            row.tvRewardDesc.text = item.description
            row.tvRewardPrice.text = fmt(item.finalPrice)
            row.tvRewardUnit.text = item.priceUnit
            // The original price is shown struck through only when the final price is lower. For
            // example, price 100 and finalPrice 80 shows 80 with 100 crossed out.
            if (item.finalPrice < item.price) {
                row.tvRewardOriginal.text = getString(R.string.sign_price_original, fmt(item.price))
                row.tvRewardOriginal.paintFlags = row.tvRewardOriginal.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                row.tvRewardOriginal.visibility = View.VISIBLE
            } else {
                row.tvRewardOriginal.visibility = View.GONE
            }
            // A negative stock value means unlimited stock; zero and above are shown as the
            // remaining count.
            val stock = if (item.stock < 0) getString(R.string.sign_stock_unlimited)
            else getString(R.string.sign_stock_left, item.stock)
            var meta = getString(R.string.sign_reward_meta, item.levelRequired, stock)
            // The discount line is added to every row when the shop reports a positive discount.
            if (d.discount > 0) meta += "\n" + getString(R.string.sign_discount, d.discount)
            // The server's reason is shown only for items it marks as not purchasable, and only
            // when a reason is given.
            if (item.canBuy == 0 && item.reason.isNotEmpty()) {
                meta += "\n" + getString(R.string.sign_reason_prefix) + item.reason
            }
            row.tvRewardMeta.text = meta
            // Buying needs both server flags set to 1: allowed by rules and affordable with the
            // current balance.
            val canBuy = item.canBuy == 1 && item.affordable == 1
            row.btnRewardBuy.isEnabled = canBuy
            row.btnRewardBuy.setText(if (canBuy) R.string.sign_buy else R.string.sign_buy_disabled)
            // The listener is attached to every row. A disabled button does not deliver clicks, so
            // only enabled rows reach confirmBuy.
            row.btnRewardBuy.setOnClickListener { confirmBuy(item) }
            // Tint the icon background with the primary color at low alpha
            (row.rewardIconHolder.background?.mutate() as? GradientDrawable)?.setColor((color and 0x00FFFFFF) or 0x1A000000)
            binding.shopContainer.addView(row.root)
        }
    }

    /**
     * The summary uses the cached balance and creditUnit from the last load, not a fresh request.
     */
    private fun confirmBuy(item: RewardItem) {
        if (busy) return
        val summary = listOf(
            getString(R.string.sign_buy_row_price) to "${fmt(item.finalPrice)} ${item.priceUnit}",
            getString(R.string.sign_buy_row_balance) to "${fmt(balance)} $creditUnit",
            getString(R.string.sign_buy_row_level) to getString(R.string.sign_level_tag, item.levelRequired),
        )
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_reward_gift,
            title = getString(R.string.sign_buy_title),
            message = getString(R.string.sign_buy_message, item.name, fmt(item.finalPrice), item.priceUnit),
            positive = getString(R.string.sign_buy_confirm),
            negative = getString(R.string.cancel),
            onPositive = { doBuy(item); true },
            summary = summary,
        )
    }

    /**
     * After a successful purchase it reloads all sections so balance, stock and affordability are
     * current. A failure only clears busy and toasts.
     */
    private fun doBuy(item: RewardItem) {
        if (busy || !ensureLogin()) return
        busy = true
        launch {
            when (val r = repository.safe { repository.rewardBuy(item.id) }) {
                is ApiResult.Success -> {
                    busy = false
                    toast(r.data.message.ifEmpty { getString(R.string.sign_buy_success) })
                    // The cost notice uses the locally known final price and the credit name from
                    // the response.
                    CreditTips.cost(this@SignActivity, item.finalPrice, r.data.creditName)
                    load()
                }
                is ApiResult.Error -> {
                    busy = false
                    toast(r.message.ifEmpty { getString(R.string.sign_shop_failed) })
                }
            }
        }
    }

    /**
     * The button is disabled at once to block a second tap before the request returns.
     */
    private fun doSign() {
        if (busy || !ensureLogin()) return
        busy = true
        binding.btnSignDo.isEnabled = false
        launch {
            when (val r = repository.safe { repository.signDo() }) {
                is ApiResult.Success -> {
                    busy = false
                    // On success the counters are written from the response right away, and then
                    // load re-renders from fresh server state.
                    toast(r.data.message.ifEmpty { getString(R.string.sign_success) })
                    CreditTips.reward(this@SignActivity, r.data.rewardCredit, r.data.creditName)
                    binding.tvSignStatus.setText(R.string.sign_status_signed)
                    binding.tvSignConsecutive.text = r.data.consecutiveDays.toString()
                    binding.tvSignMonth.text = r.data.monthCount.toString()
                    binding.tvSignTotal.text = r.data.totalCount.toString()
                    binding.tvSignBalance.text = fmt(r.data.creditBalance)
                    binding.btnSignDo.setText(R.string.sign_btn_done)
                    binding.btnSignDo.alpha = 0.65f
                    load()
                }
                is ApiResult.Error -> {
                    busy = false
                    // On failure the button is re-enabled and a reload runs so the status shown
                    // matches the server.
                    binding.btnSignDo.isEnabled = true
                    toast(r.message.ifEmpty { getString(R.string.sign_load_failed) })
                    load()
                }
            }
        }
    }

    /**
     * Stores the status for the dialog and the card purchase, and replaces balance and credit name
     * because this is the last response of a load.
     */
    private fun renderMakeup(d: MakeupStatusData) {
        makeup = d
        creditName = d.creditName.ifEmpty { creditName }
        balance = d.creditBalance
        binding.tvMakeupCards.text = d.cardCount.toString()
        binding.tvMakeupDays.text = d.makeupDayCount.toString()
        binding.tvMakeupHint.text = getString(R.string.makeup_hint, d.cardCount, d.makeupDayCount)
        // Making up a day needs at least one card, at least one missing day and no request in
        // flight.
        val can = d.cardCount > 0 && d.makeupDayCount > 0 && !busy
        binding.btnMakeupDo.isEnabled = can
        binding.btnMakeupDo.alpha = if (can) 1f else 0.65f
        // The label asks for a card whenever none is owned, even if there are no days to fill.
        binding.btnMakeupDo.setText(if (d.cardCount > 0) R.string.makeup_btn_do else R.string.makeup_btn_need_card)
        // Picks the first shop entry that is both allowed and affordable. buyMakeupCard uses the
        // same rule, so the label here names the card that tapping Buy offers.
        val buyable = d.cardShop.firstOrNull { it.canBuy == 1 && it.affordable == 1 }
        binding.btnMakeupBuy.isEnabled = buyable != null && !busy
        binding.btnMakeupBuy.alpha = if (buyable != null) 1f else 0.65f
        // Empty shop shows the empty text. If no entry is buyable, the first entry's reason is
        // shown, or a generic unavailable text when that reason is blank. Otherwise the buyable
        // card's name and price are shown.
        binding.tvMakeupShop.text = when {
            d.cardShop.isEmpty() -> getString(R.string.makeup_shop_empty)
            buyable == null -> getString(
                R.string.makeup_shop_blocked,
                d.cardShop.firstOrNull()?.reason?.takeIf { it.isNotEmpty() }
                    ?: getString(R.string.makeup_shop_unavailable),
            )
            else -> getString(R.string.makeup_shop_price, buyable.name, fmt(buyable.finalPrice), buyable.priceUnit)
        }
    }

    /**
     * Reads the cached status rather than fetching, so the choices offered are those from the last
     * load.
     */
    private fun showMakeupDialog() {
        if (busy) return
        val d = makeup ?: run { toast(R.string.makeup_load_failed); return }
        if (d.cardCount < 1) { toast(R.string.makeup_need_card); return }
        if (d.makeupDays.isEmpty()) { toast(R.string.makeup_no_days); return }
        val picker = DialogMakeupBinding.inflate(layoutInflater)
        // Labels are built in the same order as d.cards, so a spinner position indexes straight
        // into d.cards.
        val cardLabels = d.cards.map { card ->
            if (card.expiresLabel.isNotEmpty()) {
                getString(R.string.makeup_card_label_exp, card.name, card.expiresLabel)
            } else {
                card.name
            }
        }
        picker.spinnerMakeupDate.adapter = ArrayAdapter(this, R.layout.item_makeup_spinner, d.makeupDays).also {
            it.setDropDownViewResource(R.layout.item_makeup_spinner)
        }
        picker.spinnerMakeupCard.adapter = ArrayAdapter(this, R.layout.item_makeup_spinner, cardLabels).also {
            it.setDropDownViewResource(R.layout.item_makeup_spinner)
        }
        val summary = listOf(
            getString(R.string.makeup_row_cards) to d.cardCount.toString(),
            getString(R.string.makeup_row_days) to d.makeupDayCount.toString(),
            getString(R.string.makeup_rule) to getString(R.string.makeup_rule_value),
        )
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_sign_makeup,
            title = getString(R.string.makeup_dialog_title),
            message = getString(R.string.makeup_dialog_message),
            positive = getString(R.string.makeup_btn_do),
            negative = getString(R.string.cancel),
            onPositive = {
                val datePos = picker.spinnerMakeupDate.selectedItemPosition
                val cardPos = picker.spinnerMakeupCard.selectedItemPosition
                when {
                    // Guards against a spinner reporting a position outside the lists, such as
                    // when nothing is selected.
                    datePos !in d.makeupDays.indices || cardPos !in d.cards.indices ->
                        toast(R.string.makeup_invalid_selection)
                    else -> {
                        val date = d.makeupDays[datePos]
                        // The date must still be open in the latest loaded status
                        if (!(makeup?.makeupDays ?: emptyList()).contains(date)) {
                            toast(R.string.makeup_already_done)
                        } else {
                            doMakeup(date, d.cards[cardPos].id)
                        }
                    }
                }
                true
            },
            summary = summary,
            customView = picker.root,
        )
    }

    /**
     * The reload runs after both success and failure, so the card count and open days always
     * reflect the server afterwards.
     */
    private fun doMakeup(date: String, cardId: Int) {
        if (busy || !ensureLogin()) return
        busy = true
        launch {
            when (val r = repository.safe { repository.makeupDo(date, cardId) }) {
                is ApiResult.Success -> {
                    busy = false
                    toast(r.data.message.ifEmpty { getString(R.string.makeup_success) })
                    CreditTips.reward(this@SignActivity, r.data.rewardCredit, r.data.creditName)
                    load()
                }
                is ApiResult.Error -> {
                    busy = false
                    toast(r.message.ifEmpty { getString(R.string.makeup_failed) })
                    load()
                }
            }
        }
    }

    /**
     * Uses the same first allowed-and-affordable rule as renderMakeup, and toasts the first
     * entry's reason when none qualifies.
     */
    private fun buyMakeupCard() {
        if (busy) return
        // Returns silently when the make-up status has not loaded.
        val d = makeup ?: return
        val item = d.cardShop.firstOrNull { it.canBuy == 1 && it.affordable == 1 }
        if (item == null) {
            toast(
                d.cardShop.firstOrNull()?.reason?.takeIf { it.isNotEmpty() }
                    ?: getString(R.string.makeup_shop_unavailable),
            )
            return
        }
        val summary = listOf(
            getString(R.string.sign_buy_row_price) to "${fmt(item.finalPrice)} ${item.priceUnit}",
            getString(R.string.sign_buy_row_balance) to "${fmt(balance)} $creditUnit",
        )
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_makeup_card,
            title = getString(R.string.makeup_buy_title),
            message = getString(R.string.makeup_buy_message, item.name, fmt(item.finalPrice), item.priceUnit),
            positive = getString(R.string.makeup_buy_confirm),
            negative = getString(R.string.cancel),
            onPositive = { doBuyCard(item); true },
            summary = summary,
        )
    }

    /**
     * Buys a make-up card through the same reward purchase call as shop items, passing the card's
     * item id. Success reloads so the card count and balance update.
     */
    private fun doBuyCard(item: MakeupCardShopItem) {
        if (busy || !ensureLogin()) return
        busy = true
        launch {
            when (val r = repository.safe { repository.rewardBuy(item.id) }) {
                is ApiResult.Success -> {
                    busy = false
                    toast(r.data.message.ifEmpty { getString(R.string.makeup_buy_success) })
                    CreditTips.cost(this@SignActivity, item.finalPrice, r.data.creditName)
                    load()
                }
                is ApiResult.Error -> {
                    busy = false
                    toast(r.message.ifEmpty { getString(R.string.makeup_buy_failed) })
                }
            }
        }
    }

    companion object {
        /**
         * Entry point for other screens; it only needs a Context to start this screen.
         */
        fun open(context: android.content.Context) {
            context.startActivity(Intent(context, SignActivity::class.java))
        }
    }
}
