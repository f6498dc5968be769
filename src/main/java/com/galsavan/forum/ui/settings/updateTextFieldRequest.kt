/*
 * Updates the signature and custom title in one userUpdate call; with no safe wrapper, any
 * exceptions reach the caller.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.UserUpdateData

internal suspend fun updateTextFieldRequest(activity: SettingsDetailActivity, signature: String, customTitle: String): UserUpdateData =
    activity.repository.userUpdate(signature = signature, customTitle = customTitle)
