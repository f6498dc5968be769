/*
 * Turns one or more signed credit deltas into a single localized tip and passes it to
 * TipOverlay.showCredit; reward and cost are single-item shortcuts into changed.
 */
package com.galsavan.forum.util

import android.content.Context
import com.galsavan.forum.R

/**
 * 积分变化提示统一入口。
 *
 * ⚠️ 差值为 0 的项会被过滤；剩余各项拼接成一条文案，经 [TipOverlay.showCredit] 展示。
 */
object CreditTips {

    /**
     * 展示一组或多组积分变化。
     * @param changes 积分项显示名 to 有符号差值（正=得，负=花）；显示名为空时自动取默认标签。
     */
    fun changed(context: Context, vararg changes: Pair<String, Int>) {
        // 过滤无意义变化（差值0不弹，避免"×0"打扰）
        val effective = changes.filter { it.second != 0 }
        if (effective.isEmpty()) return
        // Items are joined with no separator, e.g. ("coins" to 5, "" to -3) yields "coins +5"
        // followed directly by the default label and " -3".
        val changesPart = effective.joinToString("") { (name, delta) ->
            val label = name.ifEmpty { context.getString(R.string.credit_default_name) }
            // Negative deltas already print their own minus sign, so only positive ones get a
            // prefix.
            val sign = if (delta > 0) "+" else ""
            "$label $sign${delta}"
        }
        val text = context.getString(R.string.credit_change_tip, changesPart)
        TipOverlay.showCredit(context, text)
    }

    /** 单点获得积分。amount==0 时静默不弹。 */
    fun reward(context: Context, amount: Int, name: String = "") {
        if (amount == 0) return
        changed(context, name to amount)
    }

    /** 单点消耗积分。amount==0 时静默不弹。 */
    fun cost(context: Context, amount: Int, name: String = "") {
        if (amount == 0) return
        // The amount is negated here, so cost(ctx, 10) is shown as -10.
        changed(context, name to -amount)
    }
}
