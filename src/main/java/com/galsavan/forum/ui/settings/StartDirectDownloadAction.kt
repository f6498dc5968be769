/*
 * Callback that starts a direct download of the version it was built with.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.Version

internal class StartDirectDownloadAction(private val activity: SettingsDetailActivity, private val version: Version) : () -> Unit {
    override fun invoke() {
        activity.startDirectDownload(version)
    }
}
