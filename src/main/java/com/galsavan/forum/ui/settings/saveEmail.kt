/*
 * Saves a new email by calling userUpdate through safe, with a loading indicator around the call,
 * and then handles both result branches.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.util.toast

internal suspend fun saveEmail(activity: SettingsDetailActivity, email: String) {
    activity.showLoading()
    val result = activity.repository.safe { activity.repository.userUpdate(email = email) }
    activity.hideLoading()
    when (result) {
        is ApiResult.Success -> {
            // Updates the cached user before finishing, so later screens read the new email.
            TokenManager.setUser(result.data.user)
            toast(activity, R.string.settings_email_done)
            activity.finish()
        }
        is ApiResult.Error -> activity.showError(result.code, result.message)
    }
}
