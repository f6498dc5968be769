/*
 * Diagnosis step running the version check through repository.safe, yielding an
 * ApiResult<Version>.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.Version

internal suspend fun SettingsDetailActivity.renderDiagnosisStepVersion(): ApiResult<Version> {
    return repository.safe { renderDiagnosisStepVersionCheck() }
}
