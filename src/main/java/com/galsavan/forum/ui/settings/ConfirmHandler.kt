/*
 * Runs the stored callback for any dialog passed in, then always returns true.
 */
package com.galsavan.forum.ui.settings

import android.app.Dialog

internal class ConfirmHandler(private val onYes: () -> Unit) : (Dialog) -> Boolean {
    override fun invoke(dialog: Dialog): Boolean {
        onYes()
        return true
    }
}
