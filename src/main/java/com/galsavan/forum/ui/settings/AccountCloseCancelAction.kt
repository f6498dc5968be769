/*
 * Cancels a pending account close in a coroutine launched on the activity, with loading shown
 * around a safe-wrapped repository call. Success toasts and re-renders the account_close page;
 * failure toasts the error.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.util.toast

internal class AccountCloseCancelAction(private val activity: SettingsDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.launch {
            activity.showLoading()
            val result = activity.repository.safe { activity.repository.accountCloseCancel() }
            activity.hideLoading()
            // An empty error message falls back to the close_account_failed string, so a toast is
            // always shown.
            when (result) {
                is ApiResult.Success -> {
                    activity.toast(R.string.close_account_cancelled)
                    activity.render("account_close")
                }
                is ApiResult.Error ->
                    activity.toast(result.message.ifEmpty { activity.getString(R.string.close_account_failed) })
            }
        }
    }
}
