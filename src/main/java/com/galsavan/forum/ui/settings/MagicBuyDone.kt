/*
 * Handles a finished purchase by showing how many of the item are now owned, then reporting the
 * credits spent under the item's credit title.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.MagicBuyResult
import com.galsavan.forum.data.MagicItem
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.toast

internal class MagicBuyDone(
    private val activity: CenterActivity,
    private val item: MagicItem,
) : (MagicBuyResult) -> Unit {
    override fun invoke(r: MagicBuyResult) {
        toast(activity, activity.getString(R.string.center_magic_bought, r.myNum))
        // Reports r.cost from the result, not the total that the dialog computed.
        CreditTips.cost(activity, r.cost, item.creditTitle)
    }
}
