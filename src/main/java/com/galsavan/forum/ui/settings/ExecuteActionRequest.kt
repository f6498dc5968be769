/*
 * Lets any suspend block be invoked like the other request classes.
 */
package com.galsavan.forum.ui.settings

/** Runs the given suspend block and returns its result. */
internal class ExecuteActionRequest(private val block: suspend () -> Any?) {
    suspend operator fun invoke(): Any? = block()
}
