/*
 * Diagnosis step that runs the config fetch through repository.safe, returning an ApiResult.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.Config

internal suspend fun SettingsDetailActivity.renderDiagnosisStepConfig(): ApiResult<Config> {
    return repository.safe { renderDiagnosisStepConfigGet() }
}
