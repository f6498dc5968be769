/*
 * Wraps the activity repository's game-config fetch as a parameterless suspend function returning
 * GameConfigData.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.GameConfigData

/** 加载游戏配置。*/
internal class LoadConfigCall(
    private val activity: TetrisActivity
) : suspend () -> GameConfigData {
    override suspend fun invoke(): GameConfigData = activity.repository.gameConfig()
}
