/*
 * Wraps the repository's magicList call in a suspend lambda that runs only when invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MagicListData

internal fun magicListRequest(activity: CenterActivity): suspend () -> MagicListData =
    suspend { activity.repository.magicList() }
