/*
 * Returns a suspend lambda, so the repository's taskApply call runs only when that lambda is
 * invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.TaskApplyResult

internal fun taskApplyAction(
    activity: CenterActivity,
    id: Int
): suspend () -> TaskApplyResult = suspend {
    activity.repository.taskApply(id)
}
