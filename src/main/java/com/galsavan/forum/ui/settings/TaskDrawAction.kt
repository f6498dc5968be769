/*
 * Returns a suspend lambda, so the repository's taskDraw call runs only when that lambda is
 * invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.TaskDrawResult

internal fun taskDrawAction(
    activity: CenterActivity,
    id: Int
): suspend () -> TaskDrawResult = suspend {
    activity.repository.taskDraw(id)
}
