/*
 * Runs diagnosis step four through repository.safe, yielding an ApiResult.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.ApiResult

internal suspend fun diagnosisStep4(activity: SettingsDetailActivity): ApiResult<Any> =
    activity.repository.safe(diagnosisStep4Action(activity))
