/*
 * Suspend function that sends a useitem shop request for the item id captured at construction and
 * returns the shop data.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.TetrisShopData

/** 使用商店道具（useitem）。 */
internal class UseItemCall(
    private val activity: TetrisActivity,
    private val id: String
) : suspend () -> TetrisShopData {
    override suspend fun invoke(): TetrisShopData = activity.repository.gameTetrisshop("useitem", id)
}
