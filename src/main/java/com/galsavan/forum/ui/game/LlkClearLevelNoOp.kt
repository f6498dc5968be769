/*
 * Callable object whose invocation does nothing and returns Unit.
 */
package com.galsavan.forum.ui.game

internal object LlkClearLevelNoOp : () -> Unit {
    override fun invoke() = Unit
}
