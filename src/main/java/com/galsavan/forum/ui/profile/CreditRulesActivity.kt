/*
 * Shows the forum's credit rules as a scrolling list of cards, one for each action whose rewards
 * change a credit. The view tree is built in code, once, before any data arrives. Each card holds
 * a title, a line of cycle and limit text, and a row of coloured reward badges. load() draws the
 * cached rules first, or the built-in snapshot when the cache is empty. It then redraws only if
 * the config request succeeds with a non-empty rule list. Every render clears the shared
 * container, so the most recent call decides what is on screen.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.CreditRule
import com.galsavan.forum.data.CreditRuleReward
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager

/**
 * 用户积分规则页。
 *
 * 展示各互动动作的得失积分明细：先渲染缓存的积分规则（[AppConfig.creditRules]，为空时使用内置兜底快照），
 * 进入时再通过 `configGet` 刷新一次；没有可展示的规则时给出空态文案。
 */
class CreditRulesActivity : BaseActivity() {

    /**
     * Holds every card and message that is rendered; it is assigned in buildView(), so it must
     * never be used by render code before that runs.
     */
    private lateinit var container: LinearLayout

    private val repository = ForumRepository()

    /**
     * onCreate must set the content view before calling load(), because load() renders straight
     * away into container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.applyStatusBar(window, this)
        setContentView(buildView())
        load()
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; at
     * density 2.75, dp(14) gives 38.5 + 0.5 = 39.0, which is 39 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    private fun resolveColor(res: Int): Int = ContextCompat.getColor(this, res)

    private fun buildView(): View {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(resolveColor(R.color.background))
        }
        val bar = MaterialToolbar(this).apply {
            title = getString(R.string.credits_rule_title)
            setNavigationOnClickListener { finish() }
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56))
        }
        ThemeManager.tintToolbar(bar, this)
        bar.elevation = dp(8).toFloat()
        root.addView(bar)

        // The zero height with weight 1 lets the scroll view fill whatever height the 56dp toolbar
        // leaves in the vertical root.
        val scroll = ScrollView(this).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            scrollBarSize = 0
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        }
        // The larger bottom padding (28dp against 14dp on the other sides) gives the last card
        // extra space above the screen edge.
        container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(14), dp(14), dp(28))
        }
        scroll.addView(container)
        root.addView(scroll)
        return root
    }

    /**
     * There are two render passes: an immediate one from the cache or the snapshot, then an
     * optional one from the network.
     */
    private fun load() {
        launch {
            val cached = AppConfig.creditRules
            // ifEmpty switches to BUILTIN_SNAPSHOT only when the cached list has no elements at
            // all; a non-empty cache whose rules all have zero rewards is still passed on, and
            // render then shows the empty message.
            render(cached.ifEmpty { BUILTIN_SNAPSHOT })
            // A failure, or a success with an empty rule list, leaves the first render on screen;
            // only a non-empty server list replaces it.
            when (val r = repository.safe { repository.configGet() }) {
                is ApiResult.Success -> if (r.data.creditRules.isNotEmpty()) render(r.data.creditRules)
                is ApiResult.Error -> Unit
            }
        }
    }

    /**
     * Clears the container and shows a single centred hint, 48dp below the top, for when no rule
     * has a non-zero reward.
     */
    private fun renderEmpty() {
        container.removeAllViews()
        container.addView(TextView(this).apply {
            text = getString(R.string.credits_rule_empty)
            textSize = 14f
            setTextColor(resolveColor(R.color.text_hint))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(48) }
        })
    }

    private fun renderUnavailable() {
        container.removeAllViews()
        container.addView(TextView(this).apply {
            text = getString(R.string.credits_rule_unavailable)
            textSize = 14f
            setTextColor(resolveColor(R.color.text_hint))
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(48) }
        })
    }

    /**
     * Always clears the container first, so calling it again replaces the previous list rather
     * than adding to it.
     */
    private fun render(rules: List<CreditRule>) {
        container.removeAllViews()
        // 跳过「不产生积分变化」的规则。
        val visible = rules.filter { rule -> rule.rewards.any { it.amount != 0 } }
        // If every rule is filtered out, the empty hint is shown in place of the intro text and
        // cards.
        if (visible.isEmpty()) {
            renderEmpty()
            return
        }
        container.addView(TextView(this).apply {
            text = getString(R.string.credits_rule_intro)
            textSize = 13f
            setTextColor(resolveColor(R.color.text_secondary))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = dp(12) }
        })
        // Every card is added in list order with a 12dp bottom margin, so cards appear in the
        // order the rules were supplied.
        visible.forEach { rule ->
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(resolveColor(R.color.zt_m3_surface_container_lowest))
                    cornerRadius = dp(14).toFloat()
                    setStroke(dp(1), resolveColor(R.color.zt_m3_outline_variant))
                }
                setPadding(dp(16), dp(14), dp(16), dp(14))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { bottomMargin = dp(12) }
            }
            val title = TextView(this).apply {
                // A rule with an empty ruleName falls back to the localized label for its action
                // key, from actionName().
                text = rule.ruleName.ifEmpty { actionName(rule.action) }
                textSize = 15f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setTextColor(resolveColor(R.color.zt_m3_on_surface))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            card.addView(title)

            val desc = TextView(this).apply {
                text = cycleText(rule)
                textSize = 12f
                setTextColor(resolveColor(R.color.zt_m3_on_surface_variant))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { topMargin = dp(6) }
            }
            card.addView(desc)

            // 非零的积分项以徽章形式排成一行。
            if (rule.rewards.isNotEmpty()) {
                // The row runs horizontally with no wrapping, so a rule with many non-zero rewards
                // lays its badges out on a single line.
                val rewardsRow = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply { topMargin = dp(10) }
                }
                // Zero-amount rewards are dropped again here, so a rule whose other rewards are
                // non-zero still gets no "+0" badge.
                rule.rewards.filter { it.amount != 0 }.forEach { reward ->
                    rewardsRow.addView(rewardChip(reward))
                }
                // The row is attached only if it received at least one badge, which keeps an empty
                // 10dp gap out of the card.
                if (rewardsRow.childCount > 0) card.addView(rewardsRow)
            }
            container.addView(card)
        }
    }

    /** 单个积分维度徽章，按得失着色。 */
    private fun rewardChip(reward: CreditRuleReward): TextView {
        // Only the sign of amount picks the palette: negative values use the penalty colours, and
        // positive ones use the reward colours.
        val isLoss = reward.amount < 0
        val color = resolveColor(
            if (isLoss) R.color.credits_rule_penalty_text else R.color.credits_rule_reward_text,
        )
        val bg = resolveColor(
            if (isLoss) R.color.credits_rule_penalty_bg else R.color.credits_rule_reward_bg,
        )
        // Negative numbers already carry their minus sign, so only positive ones get a "+": -10
        // becomes "-10" and 5 becomes "+5".
        val amountText = if (isLoss) reward.amount.toString() else "+${reward.amount}"
        return TextView(this).apply {
            // The credit title and the signed amount fill the two arguments of the
            // credits_rule_reward format string.
            text = getString(R.string.credits_rule_reward, reward.title, amountText)
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setTextColor(color)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(bg)
                cornerRadius = dp(6).toFloat()
            }
            setPadding(dp(10), dp(4), dp(10), dp(4))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { rightMargin = dp(6) }
        }
    }

    /**
     * Maps a server action key to a localized label by exact string match; any key not listed,
     * including different letter case, falls to the generic unknown label.
     */
    private fun actionName(action: String): String = when (action) {
        "daylogin" -> getString(R.string.credits_rule_action_login)
        "publishblog" -> getString(R.string.credits_rule_action_blog)
        "createshare" -> getString(R.string.credits_rule_action_share)
        "post" -> getString(R.string.credits_rule_action_post)
        "reply" -> getString(R.string.credits_rule_action_reply)
        "getattach" -> getString(R.string.credits_rule_action_getattach)
        "search" -> getString(R.string.credits_rule_action_search)
        "postattach" -> getString(R.string.credits_rule_action_postattach)
        "comment" -> getString(R.string.credits_rule_action_comment)
        "sendpm" -> getString(R.string.credits_rule_action_sendpm)
        "getcomment" -> getString(R.string.credits_rule_action_getcomment)
        "bereplied" -> getString(R.string.credits_rule_action_bereplied)
        "activity" -> getString(R.string.credits_rule_action_action)
        "joinpoll" -> getString(R.string.credits_rule_action_poll)
        "digest" -> getString(R.string.credits_rule_action_digest)
        "hotinfo" -> getString(R.string.credits_rule_action_hotinfo)
        "rate" -> getString(R.string.credits_rule_action_rate)
        "realemail" -> getString(R.string.credits_rule_action_realemail)
        "setavatar" -> getString(R.string.credits_rule_action_avatar)
        "followedcollection" -> getString(R.string.credits_rule_action_followed)
        "getguestbook" -> getString(R.string.credits_rule_action_getguestbook)
        "guestbook" -> getString(R.string.credits_rule_action_guestbook)
        "poke" -> getString(R.string.credits_rule_action_poke)
        "favorite" -> getString(R.string.credits_rule_action_favorite)
        "tradefinished" -> getString(R.string.credits_rule_action_trade)
        "doing" -> getString(R.string.credits_rule_action_doing)
        "profile" -> getString(R.string.credits_rule_action_profile)
        "visit" -> getString(R.string.credits_rule_action_visit)
        "click" -> getString(R.string.credits_rule_action_click)
        "portalcomment" -> getString(R.string.credits_rule_action_portalcomment)
        "modifydomain" -> getString(R.string.credits_rule_action_domain)
        "promotion_visit" -> getString(R.string.credits_rule_action_promo_visit)
        "promotion_register" -> getString(R.string.credits_rule_action_promo_register)
        else -> getString(R.string.credits_rule_action_unknown)
    }

    /**
     * Turns the numeric cycle type into a localized period label: 0 once, 1 daily, 2 weekly, 3
     * monthly, and any other value unlimited.
     */
    private fun cycleName(type: Int): String = when (type) {
        0 -> getString(R.string.credits_rule_cycle_once)
        1 -> getString(R.string.credits_rule_cycle_daily)
        2 -> getString(R.string.credits_rule_cycle_weekly)
        3 -> getString(R.string.credits_rule_cycle_monthly)
        4, -1 -> getString(R.string.credits_rule_cycle_unlimited)
        else -> getString(R.string.credits_rule_cycle_unlimited)
    }

    /** 组合「周期 · 上限」说明，并叠加周期时长 / 不重复计算 / 适用版块等限制。 */
    private fun cycleText(rule: CreditRule): String {
        // Parts are collected in a fixed order: cycle and maximum, then cycle time, then
        // no-repeat, then forums.
        val parts = mutableListOf<String>()
        // The first part is always present, so the result is never empty.
        parts += getString(R.string.credits_rule_cycle, cycleName(rule.cycleType), maxName(rule.rewardNum))
        // The cycle-time part is added only for positive values; zero or negative values add
        // nothing.
        if (rule.cycleTime > 0) {
            parts += getString(R.string.credits_rule_cycle_time, rule.cycleTime)
        }
        // The no-repeat note appears only when noRepeat is exactly 1; other non-zero values add
        // nothing.
        if (rule.noRepeat == 1) parts += getString(R.string.credits_rule_no_repeat)
        // fids is inserted into the text unchanged, so a value such as "80,94" appears exactly as
        // stored.
        if (rule.fids.isNotBlank()) parts += getString(R.string.credits_rule_forums, rule.fids)
        // Parts are joined with " · "; for example, a daily rule with a limit of 1 and no other
        // limits yields a single part and no separator.
        return parts.joinToString(" · ")
    }

    /**
     * A limit of zero or below reads as unlimited, and any positive count is formatted into the
     * times string, so 100 gives the "times" text with 100.
     */
    private fun maxName(num: Int): String = if (num <= 0) {
        getString(R.string.credits_rule_max_unlimited)
    } else {
        getString(R.string.credits_rule_max_times, num)
    }

    /**
     * The snapshot is a fixed list in the companion object, so every instance of the activity
     * shows the same fallback data.
     */
    companion object {
        /** 内置兜底快照：缓存的积分规则为空时用于展示。 */
        private val BUILTIN_SNAPSHOT: List<CreditRule> = listOf(
            CreditRule("post", "发表主题", 4, 0, 0, 0, "80,94", listOf(
                CreditRuleReward("extcredits1", "祝福", 10, "颗"),
                CreditRuleReward("extcredits2", "玛雅", 300, "颗"),
                CreditRuleReward("extcredits5", "积分", 5, "枚"),
            )),
            CreditRule("reply", "发表回复", 1, 0, 100, 0, "80,94", listOf(
                CreditRuleReward("extcredits1", "祝福", 1, "颗"),
                CreditRuleReward("extcredits2", "玛雅", 20, "颗"),
                CreditRuleReward("extcredits5", "积分", 2, "枚"),
            )),
            CreditRule("digest", "加精华", 4, 0, 0, 0, "80,94", listOf(
                CreditRuleReward("extcredits1", "祝福", 30, "颗"),
                CreditRuleReward("extcredits2", "玛雅", 1000, "颗"),
                CreditRuleReward("extcredits5", "积分", 100, "枚"),
            )),
            CreditRule("getattach", "下载附件", 4, 0, 0, 0, "80,94", listOf(
                CreditRuleReward("extcredits1", "祝福", -10, "颗"),
                CreditRuleReward("extcredits2", "玛雅", -100, "颗"),
                CreditRuleReward("extcredits5", "积分", -5, "枚"),
            )),
            CreditRule("sendpm", "发短消息", 4, 0, 0, 0, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", -30, "颗"),
                CreditRuleReward("extcredits5", "积分", -2, "枚"),
            )),
            CreditRule("realemail", "邮箱认证", 0, 0, 1, 0, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", 10, "颗"),
                CreditRuleReward("extcredits5", "积分", 10, "枚"),
            )),
            CreditRule("setavatar", "设置头像", 0, 0, 1, 0, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", 5, "颗"),
                CreditRuleReward("extcredits5", "积分", 10, "枚"),
            )),
            CreditRule("daylogin", "每天登录", 1, 0, 1, 0, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", 20, "颗"),
                CreditRuleReward("extcredits3", "灵魂", 1, "颗"),
                CreditRuleReward("extcredits5", "积分", 10, "枚"),
            )),
            CreditRule("joinpoll", "参与投票", 1, 0, 10, 1, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", 20, "颗"),
                CreditRuleReward("extcredits5", "积分", 1, "枚"),
            )),
            CreditRule("getcomment", "被评论", 1, 0, 127, 1, "", listOf(
                CreditRuleReward("extcredits1", "祝福", 2, "颗"),
                CreditRuleReward("extcredits2", "玛雅", 10, "颗"),
                CreditRuleReward("extcredits5", "积分", 2, "枚"),
            )),
            CreditRule("bereplied", "主题被回复", 1, 0, 100, 0, "", listOf(
                CreditRuleReward("extcredits2", "玛雅", 20, "颗"),
                CreditRuleReward("extcredits5", "积分", 2, "枚"),
            )),
        )

        /**
         * Starts this screen with a plain explicit Intent and no extras, since the page loads
         * everything it needs by itself.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, CreditRulesActivity::class.java))
        }
    }
}
