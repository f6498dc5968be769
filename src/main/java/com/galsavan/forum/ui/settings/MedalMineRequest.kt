/*
 * Wraps the repository's medalMine call in a suspend lambda that runs only when invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MedalMineData

internal fun medalMineRequest(activity: CenterActivity): suspend () -> MedalMineData =
    suspend { activity.repository.medalMine() }
