/*
 * Callback that hands the confirm checkbox and activity to renderAccountCloseSubmit on the
 * activity class.
 */
package com.galsavan.forum.ui.settings

import android.widget.CheckBox

internal class RenderAccountCloseSubmitAction(private val confirm: CheckBox, private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke() {
        SettingsDetailActivity.renderAccountCloseSubmit(confirm, activity)
    }
}
