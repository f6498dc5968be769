/*
 * Retry callback that restarts a direct download of its captured version on the activity.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.Version

internal class RetryDirectDownloadAction(private val activity: SettingsDetailActivity, private val version: Version) : () -> Unit {
    override fun invoke() {
        activity.startDirectDownload(version)
    }
}
