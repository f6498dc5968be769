/*
 * Wraps a shop query that passes no arguments, so the repository's default parameters apply, as a
 * suspend function.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.TetrisShopData

/** 刷新钱包：以默认参数查询商店数据。 */
internal class RefreshWalletCall(
    private val activity: TetrisActivity
) : suspend () -> TetrisShopData {
    override suspend fun invoke(): TetrisShopData = activity.repository.gameTetrisshop()
}
