/*
 * Supplies the activity's default ViewModel factory on demand, read at each call rather than at
 * construction.
 */
package com.galsavan.forum.ui.thread

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProducer(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
