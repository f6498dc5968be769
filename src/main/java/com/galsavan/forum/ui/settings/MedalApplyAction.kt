/*
 * Returns a suspend lambda, so the repository's medalApply call runs only when that lambda is
 * invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MedalApplyResult

internal fun medalApplyAction(
    activity: CenterActivity,
    id: Int
): suspend () -> MedalApplyResult = suspend {
    activity.repository.medalApply(id)
}
