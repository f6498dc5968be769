/*
 * Invoking it suspends while the activity's repository logs the user out.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.EmptyData

internal class UserLogoutRequest(private val activity: SettingsDetailActivity) {
    suspend operator fun invoke(): EmptyData = activity.repository.userLogout()
}
