/*
 * Suspending helper for the diagnosis version check, calling the repository with 115.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.Version

internal suspend fun SettingsDetailActivity.renderDiagnosisStepVersionCheck(): Version {
    return repository.versionCheck(115)
}
