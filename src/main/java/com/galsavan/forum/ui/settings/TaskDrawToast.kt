/*
 * Toasts a fixed completed message and ignores the result, so every outcome shows the same text.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.TaskDrawResult
import com.galsavan.forum.util.toast

internal class TaskDrawToast(private val activity: CenterActivity) : (TaskDrawResult) -> Unit {
    override fun invoke(it: TaskDrawResult) {
        toast(activity, R.string.center_task_completed)
    }
}
