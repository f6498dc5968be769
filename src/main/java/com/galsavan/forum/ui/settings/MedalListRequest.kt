/*
 * Wraps the repository's medalList call in a suspend lambda that runs only when invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MedalListData

internal fun medalListRequest(activity: CenterActivity): suspend () -> MedalListData =
    suspend { activity.repository.medalList() }
