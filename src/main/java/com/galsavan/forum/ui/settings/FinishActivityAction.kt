/*
 * Callback that closes the settings detail activity when invoked.
 */
package com.galsavan.forum.ui.settings

internal class FinishActivityAction(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
