/*
 * Click callback that re-renders the account-close submit area from the confirm checkbox and
 * activity.
 */
package com.galsavan.forum.ui.settings

import android.widget.CheckBox

internal class ApplyAccountCloseSubmitAction(private val confirm: CheckBox, private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke() {
        SettingsDetailActivity.renderAccountCloseSubmit(confirm, activity)
    }
}
