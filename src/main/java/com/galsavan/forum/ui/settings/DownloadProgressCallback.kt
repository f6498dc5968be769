/*
 * Shows download progress on the activity's bar and percent label; a null view is skipped.
 */
package com.galsavan.forum.ui.settings

internal class DownloadProgressCallback(private val activity: SettingsDetailActivity) : (Int) -> Unit {
    override fun invoke(percent: Int) {
        activity.updateProgressBar?.progress = percent
        activity.updatePercentView?.text = "$percent%"
    }
}
