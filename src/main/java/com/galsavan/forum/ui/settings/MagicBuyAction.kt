/*
 * Wraps a magic purchase of the given item and quantity as a suspend function that executeAction
 * can run.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MagicBuyResult
import com.galsavan.forum.data.MagicItem

internal class MagicBuyAction(
    private val activity: CenterActivity,
    private val item: MagicItem,
    private val num: Int,
) : suspend () -> MagicBuyResult {
    override suspend fun invoke(): MagicBuyResult = activity.repository.magicBuy(item.magicId, num)
}
