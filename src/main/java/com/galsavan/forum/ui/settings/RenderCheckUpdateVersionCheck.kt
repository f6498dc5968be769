/*
 * Suspending helper that asks the activity's repository for a version check, passing 115.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.Version

internal suspend fun SettingsDetailActivity.renderCheckUpdateVersionCheck(): Version {
    return repository.versionCheck(115)
}
