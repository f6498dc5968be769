/*
 * Callback object of the "later" button that finishes the given settings detail activity when invoked.
 */
package com.galsavan.forum.ui.settings

class RenderCheckUpdateLater(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke(): Unit = activity.finish()
}
