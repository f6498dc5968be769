/*
 * Suspending helper fetching the Config from the repository for AppConfig's device id.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.Config

internal suspend fun SettingsDetailActivity.renderDiagnosisStepConfigGet(): Config {
    return repository.configGet(AppConfig.deviceId)
}
