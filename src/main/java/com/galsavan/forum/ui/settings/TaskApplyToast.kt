/*
 * Toasts a fixed applied message and ignores the result, so every outcome shows the same text.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.TaskApplyResult
import com.galsavan.forum.util.toast

internal class TaskApplyToast(private val activity: CenterActivity) : (TaskApplyResult) -> Unit {
    override fun invoke(it: TaskApplyResult) {
        toast(activity, R.string.center_task_applied)
    }
}
