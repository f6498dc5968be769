/*
 * Gathers the use dialog's optional thread and user fields into parameters and starts the magic
 * use, always returning true.
 */
package com.galsavan.forum.ui.settings

import android.app.Dialog
import android.widget.EditText

internal class UseDialogConfirm(
    private val activity: CenterActivity,
    private val id: Int,
    private val tidInput: EditText,
    private val userInput: EditText,
) : (Dialog) -> Boolean {
    override fun invoke(dialog: Dialog): Boolean {
        // Only valid fields are added, so the map is empty when both fields are blank or invalid.
        val params = LinkedHashMap<String, Any>()
        tidInput.text.toString().trim().toIntOrNull()?.let {
            // Zero, negative or non-numeric thread ids are left out.
            if (it > 0) params["tid"] = it
        }
        userInput.text.toString().trim().let {
            if (it.isNotEmpty()) params["username"] = it
        }
        activity.executeAction(MagicUseAction(activity, id, params), MagicUseDone(activity))
        return true
    }
}
