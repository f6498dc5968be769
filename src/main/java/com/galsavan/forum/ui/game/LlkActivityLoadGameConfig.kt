/*
 * Activity extension that suspends while the repository fetches game configuration.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.GameConfigData

internal suspend fun LlkActivity.loadGameConfig(): GameConfigData = repository.gameConfig()
