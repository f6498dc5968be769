/*
 * Wraps a function as an Observer whose identity is that function, and onChanged simply calls it.
 */
package com.galsavan.forum.ui.thread

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val f: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = f
    override fun onChanged(value: Any?) = f(value)
    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, so a new
     * wrapper around the same function matches one already registered.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
