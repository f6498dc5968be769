/*
 * Suspending activity extension passing the mode key, score, pairs and seconds used to repository's gameLlksubmit.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.LlkSubmitResult

internal suspend fun LlkActivity.submitLlk(mode: String, score: Int, pairs: Int, useTime: Int): LlkSubmitResult =
    repository.gameLlksubmit(mode, score, pairs, useTime)
