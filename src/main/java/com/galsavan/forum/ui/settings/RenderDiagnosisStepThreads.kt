/*
 * Runs the diagnosis thread-list step through repository.safe, yielding an ApiResult.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.ApiResult

internal suspend fun renderDiagnosisStepThreads(activity: SettingsDetailActivity): ApiResult<Any> =
    activity.repository.safe(renderDiagnosisStepThreadsAction(activity))
