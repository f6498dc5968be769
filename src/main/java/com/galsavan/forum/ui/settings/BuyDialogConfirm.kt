/*
 * Checks the buy dialog's quantity and the item's balance before starting a purchase. It shows a
 * toast and returns false when input is rejected, and returns true once the purchase is handed to
 * executeAction.
 */
package com.galsavan.forum.ui.settings

import android.app.Dialog
import android.widget.EditText
import com.galsavan.forum.R
import com.galsavan.forum.data.MagicItem
import com.galsavan.forum.util.toast

internal class BuyDialogConfirm(
    private val activity: CenterActivity,
    private val item: MagicItem,
    private val input: EditText,
    private val unitPrice: Int,
    private val creditTitle: String,
) : (Dialog) -> Boolean {
    override fun invoke(dialog: Dialog): Boolean {
        // Blank or non-numeric input becomes 0, which the range check rejects.
        val num = input.text.toString().trim().toIntOrNull() ?: 0
        val total = unitPrice * num
        if (num !in 1..99) {
            toast(activity, R.string.center_action_failed)
            return false
        }
        // A negative balance skips this check. For example, a price of 10 and a quantity of 3 give
        // 30, so a balance of 20 is refused.
        if (item.balance >= 0 && item.balance < total) {
            toast(
                activity,
                activity.getString(R.string.center_buy_balance_short, creditTitle, total, item.balance),
            )
            return false
        }
        activity.executeAction(MagicBuyAction(activity, item, num), MagicBuyDone(activity, item))
        return true
    }
}
