/*
 * Callback object that calls the activity's render with the check_update key.
 */
package com.galsavan.forum.ui.settings

class RenderCheckUpdateRender(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke(): Unit = activity.render("check_update")
}
