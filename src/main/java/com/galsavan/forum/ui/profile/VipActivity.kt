/*
 * VIP page: the user's VIP state, the benefits, the plans and the VIP groups (vip.info). Buying a
 * plan places an order (vip.order) with the forum's billing service; the page shows the order and
 * whether it is paid (pay_ready). Only a paid order makes the user a VIP, and vip.info then says
 * so; an unpaid order changes nothing. The view is built in code.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.PayPlaceholderData
import com.galsavan.forum.data.VipData
import com.galsavan.forum.data.VipPlan
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CenterDialog
import com.galsavan.forum.util.ThemeManager
import com.google.android.material.button.MaterialButton

/**
 * Shows the VIP state and plans and places plan orders. Each reply rebuilds content from scratch,
 * so no view state survives a reload.
 */
class VipActivity : BaseActivity() {

    /**
     * The page's own repository; every call goes through repository.safe, and its ApiResult
     * decides between rendering and showError.
     */
    private val repository = ForumRepository()
    /**
     * The scroll body, set in onCreate. load, render and the error branch all write into it, so it
     * must exist before load() runs.
     */
    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(8), dp(16), dp(24))
        }
        // setScrollPage wraps content in the toolbar and ScrollView and sets it as the content
        // view before the first reply can arrive.
        setScrollPage(R.string.vip_title, content)
        load()
    }

    /**
     * Rounds down, unlike ProfilePage.dp: at density 1.5, dp(3) is 4.5 and gives 4 pixels.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun load() {
        launch {
            when (val r = repository.safe { repository.vipInfo() }) {
                is ApiResult.Success -> render(r.data)
                is ApiResult.Error -> {
                    // Clears an earlier render so that the error line stands alone.
                    content.removeAllViews()
                    // An empty server message falls back to the vip_empty text.
                    content.addView(profileLine(r.message.ifEmpty { getString(R.string.vip_empty) }, secondary = true))
                    showError(r.code, r.message)
                }
            }
        }
    }

    private fun render(d: VipData) {
        content.removeAllViews()
        content.addView(profileLine(getString(R.string.vip_header_brand), size = 20f, color = ThemeManager.primary(this)))
        content.addView(profileLine(getString(R.string.vip_header_lead), secondary = true))
        val my = d.my
        // Any isVip other than 1 counts as guest. For a VIP, exptime 0 means a membership with no
        // end; otherwise the group name and the days left are shown.
        content.addView(profileLine(when {
            my.isVip != 1 -> getString(R.string.vip_status_guest)
            my.exptime == 0L -> getString(R.string.vip_status_forever, my.name)
            else -> getString(R.string.vip_status_vip, my.name, my.daysLeft)
        }, size = 16f).apply { setPadding(0, dp(12), 0, 0) })
        content.addView(profileLine(getString(R.string.vip_my_growth, my.growth), secondary = true))

        // The three benefits are fixed resources, each a title line with 10dp above it, followed
        // by its description.
        for ((t, s) in listOf(
            R.string.vip_benefit_1 to R.string.vip_benefit_1_desc,
            R.string.vip_benefit_2 to R.string.vip_benefit_2_desc,
            R.string.vip_benefit_3 to R.string.vip_benefit_3_desc,
        )) {
            content.addView(profileLine(getString(t)).apply { setPadding(0, dp(10), 0, 0) })
            content.addView(profileLine(getString(s), secondary = true))
        }

        content.addView(header(R.string.vip_plan_section))
        // Plans show only when pluginOn is exactly 1 and the list is non-empty; if either check
        // fails, the vip_empty line is shown instead.
        if (d.pluginOn != 1 || d.plans.isEmpty()) {
            content.addView(profileLine(getString(R.string.vip_empty), secondary = true))
        } else {
            for (p in d.plans) content.addView(planCard(p))
            content.addView(profileLine(getString(R.string.vip_plan_tip), secondary = true))
        }

        // With no groups, the whole section is left out, header included.
        if (d.groups.isNotEmpty()) {
            content.addView(header(R.string.vip_groups_section))
            for (g in d.groups) {
                content.addView(profileLine("${g.name}  ·  ${g.growth}").apply {
                    // Color.parseColor throws on an empty or malformed string; runCatching
                    // swallows that, so the line keeps the primary text colour.
                    runCatching { setTextColor(Color.parseColor(g.color)) }
                })
            }
        }
        content.addView(profileLine(getString(R.string.vip_agreement), secondary = true).apply { setPadding(0, dp(16), 0, 0) })
    }

    private fun planCard(p: VipPlan) = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(16), dp(12), dp(16), dp(12))
        ThemeManager.materialCard(this, context)
        // Only recommended == 1 appends the recommend label after the title.
        val title = if (p.recommended == 1) "${p.title}  ${getString(R.string.vip_plan_recommend)}" else p.title
        addView(profileLine(title, size = 16f))
        if (p.subtitle.isNotEmpty()) addView(profileLine(p.subtitle, secondary = true))
        // Zero or negative days read as forever; 30 gives vip_plan_days with 30.
        val days = if (p.days <= 0) getString(R.string.vip_plan_forever) else getString(R.string.vip_plan_days, p.days)
        addView(profileLine(getString(R.string.vip_plan_price, p.price) + "  ·  " + days, color = ThemeManager.primary(context)))
        if (p.gift.isNotEmpty()) addView(profileLine(p.gift, secondary = true))
        addView(MaterialButton(context).apply {
            setText(R.string.vip_plan_buy)
            backgroundTintList = ColorStateList.valueOf(ThemeManager.primary(context))
            setOnClickListener { order(p) }
        })
        // The params are set on the card itself, so the plain addView in render keeps its 8dp top
        // margin.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = dp(8) }
    }

    /**
     * Orders by the plan's key. On success it shows the answer and reloads, so the status line
     * shows whatever vip.info reports after the order.
     */
    private fun order(p: VipPlan) {
        launch {
            when (val r = repository.safe { repository.vipOrder(p.key) }) {
                is ApiResult.Success -> {
                    showOrder(this@VipActivity, r.data)
                    load()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /**
     * Section header at 17sp, with 20dp above and 4dp below.
     */
    private fun header(res: Int) = profileLine(getString(res), size = 17f).apply { setPadding(0, dp(20), 0, dp(4)) }

    companion object {
        /**
         * Needs no extras, because the page loads everything itself.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java))
        }

        /** The order a payment call answered, and whether the billing service reports it paid. */
        internal fun showOrder(context: Context, d: PayPlaceholderData) {
            // payReady must be exactly 1 to count as paid; any other value shows the pending title
            // and the unpaid state.
            val paid = d.payReady == 1
            // WalletActivity.pay also calls this, so it takes a context and uses nothing from this
            // activity.
            CenterDialog.show(
                context = context,
                iconRes = R.drawable.ic_pay_order,
                title = context.getString(if (paid) R.string.pay_paid else R.string.pay_channel_pending),
                message = context.getString(R.string.pay_channel_tip),
                positive = context.getString(R.string.wallet_ok),
                summary = listOf(
                    context.getString(R.string.pay_order_id) to d.orderId,
                    context.getString(R.string.pay_channel) to d.channel,
                    context.getString(R.string.pay_state) to context.getString(if (paid) R.string.pay_paid else R.string.pay_unpaid),
                ),
            )
        }
    }
}
