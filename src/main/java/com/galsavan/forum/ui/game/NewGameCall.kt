/*
 * Wraps a shop request carrying the gamestart action as a parameterless suspend function returning
 * shop data.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.TetrisShopData

/** 开局：向服务器发送 `gamestart`。 */
internal class NewGameCall(
    private val activity: TetrisActivity
) : suspend () -> TetrisShopData {
    override suspend fun invoke(): TetrisShopData = activity.repository.gameTetrisshop("gamestart")
}
