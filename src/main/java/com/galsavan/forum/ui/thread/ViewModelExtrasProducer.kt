/*
 * Supplies CreationExtras for creating a ViewModel, using the caller's producer when given and the
 * activity's defaults when it is null.
 */
package com.galsavan.forum.ui.thread

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
