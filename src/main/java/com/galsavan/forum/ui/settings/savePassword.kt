/*
 * Changes the password by calling userPassword through safe. On success it shows a toast and
 * closes the screen; on error it shows the error and leaves the screen open.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.util.toast

internal suspend fun savePassword(activity: SettingsDetailActivity, old: String, next: String) {
    activity.showLoading()
    val result = activity.repository.safe {
        activity.repository.userPassword(old, next)
    }
    // Runs before the branch so that neither outcome leaves the indicator showing.
    activity.hideLoading()
    when (result) {
        is ApiResult.Success -> {
            toast(activity, R.string.settings_pwd_done)
            activity.finish()
        }
        is ApiResult.Error -> activity.showError(result.code, result.message)
    }
}
