/*
 * Completion callback for the unbind request that ignores the result and shows the same done
 * toast.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.MuUnbindResult
import com.galsavan.forum.util.toast

internal class ConfirmUnbindDone(private val activity: MuActivity) : (MuUnbindResult) -> Unit {
    override fun invoke(result: MuUnbindResult) = activity.toast(R.string.center_action_done)
}
