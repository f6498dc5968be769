/*
 * Shows a toast for a medal apply result, choosing the message from the result's type.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.MedalApplyResult
import com.galsavan.forum.util.toast

internal class MedalApplyToast(private val activity: CenterActivity) : (MedalApplyResult) -> Unit {
    override fun invoke(r: MedalApplyResult) {
        // Only type 2 shows the pending text, and any other value shows the done text.
        val msg = if (r.type == 2) R.string.center_medal_pending else R.string.center_action_done
        toast(activity, msg)
    }
}
