/*
 * Supplies the activity's ViewModelStore on demand, so created ViewModels are scoped to that
 * activity.
 */
package com.galsavan.forum.ui.thread

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(private val owner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
