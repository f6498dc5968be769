/*
 * Starts a task request through the activity's executeAction, pairing each repository call with
 * its matching toast.
 */
package com.galsavan.forum.ui.settings

internal class ConfirmTaskAction(
    private val apply: Boolean,
    private val activity: CenterActivity,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        // True sends taskApply and false sends taskDraw, so one class serves both confirmations
        // for the same id.
        if (apply) {
            activity.executeAction(taskApplyAction(activity, id), TaskApplyToast(activity))
        } else {
            activity.executeAction(taskDrawAction(activity, id), TaskDrawToast(activity))
        }
    }
}
