/*
 * Suspending activity extension passing key, s, p and legalUse to repository's gameLlksubmit.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.LlkSubmitResult

internal suspend fun LlkActivity.submitLlk(key: String, s: Int, p: Int, legalUse: Int): LlkSubmitResult =
    repository.gameLlksubmit(key, s, p, legalUse)
