/*
 * Wraps a magic-use request, its id and optional parameters, as a suspend function for
 * executeAction.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MagicUseResult

internal class MagicUseAction(
    private val activity: CenterActivity,
    private val id: Int,
    private val params: Map<String, Any>,
) : suspend () -> MagicUseResult {
    override suspend fun invoke() = activity.repository.magicUse(id, params)
}
