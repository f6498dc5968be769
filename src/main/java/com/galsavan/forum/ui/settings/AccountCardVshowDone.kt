/*
 * Completion callback for the card display request that ignores the result and shows a done toast.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.MuVshowResult
import com.galsavan.forum.util.toast

internal class AccountCardVshowDone(private val activity: MuActivity) : (MuVshowResult) -> Unit {
    /**
     * Any result gives the same message.
     */
    override fun invoke(result: MuVshowResult) = activity.toast(R.string.center_action_done)
}
