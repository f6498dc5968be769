/*
 * Fetches the current account-close status from the activity's repository as a suspend call when
 * invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.AccountCloseStatusData

internal class AccountCloseStatusRequest(private val activity: SettingsDetailActivity) {
    suspend operator fun invoke(): AccountCloseStatusData = activity.repository.accountCloseStatus()
}
