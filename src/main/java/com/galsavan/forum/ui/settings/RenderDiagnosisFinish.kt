/*
 * Callback object that finishes the given settings detail activity when invoked.
 */
package com.galsavan.forum.ui.settings

class RenderDiagnosisFinish(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke(): Unit = activity.finish()
}
