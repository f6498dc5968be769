/*
 * Applies for account closure with the activity's first form field, showing loading during the
 * safe-wrapped call. Success toasts and re-renders account_close; failure toasts the server
 * message.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.util.toast

internal class AccountCloseSubmitTask(private val activity: SettingsDetailActivity) {
    /**
     * Must run inside a coroutine, since it launches none itself, unlike the cancel action.
     */
    suspend operator fun invoke() {
        activity.showLoading()
        // The reason field is read when the request actually runs.
        val result = activity.repository.safe { activity.repository.accountCloseApply(activity.field(0)) }
        activity.hideLoading()
        when (result) {
            is ApiResult.Success -> {
                activity.toast(R.string.close_account_applied)
                activity.render("account_close")
            }
            is ApiResult.Error ->
                activity.toast(result.message.ifEmpty { activity.getString(R.string.close_account_failed) })
        }
    }
}
