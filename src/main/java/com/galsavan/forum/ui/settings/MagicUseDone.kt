/*
 * Callback for a finished magic use that ignores the result and only shows a fixed success toast.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.MagicUseResult
import com.galsavan.forum.util.toast

internal class MagicUseDone(
    private val activity: CenterActivity,
) : (MagicUseResult) -> Unit {
    override fun invoke(it: MagicUseResult) {
        toast(activity, R.string.center_magic_used)
    }
}
