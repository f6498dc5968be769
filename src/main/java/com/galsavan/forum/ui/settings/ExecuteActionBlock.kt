/*
 * Invokes the suspend block directly, returning its result and passing on any exception it throws.
 */
package com.galsavan.forum.ui.settings

internal suspend fun <T> executeActionBlock(block: suspend () -> T): T = block()
