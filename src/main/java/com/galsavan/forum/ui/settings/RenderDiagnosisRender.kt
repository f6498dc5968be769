/*
 * Callback object that calls the activity's render with the diagnosis key.
 */
package com.galsavan.forum.ui.settings

class RenderDiagnosisRender(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke(): Unit = activity.render("diagnosis")
}
