/*
 * Fetches the moderator permissions for the activity's current thread through its repository.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.ModPermissionsData

class ModPermissionsRequest(
    private val activity: ThreadDetailActivity,
) {
    suspend operator fun invoke(): ModPermissionsData = activity.repository.modPermissions(activity.tid)
}
