/*
 * Diagnosis step running the forum list fetch through repository.safe, yielding an ApiResult.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.CategoriesData

internal suspend fun SettingsDetailActivity.renderDiagnosisStepForums(): ApiResult<CategoriesData> {
    return repository.safe { renderDiagnosisStepForumList() }
}
