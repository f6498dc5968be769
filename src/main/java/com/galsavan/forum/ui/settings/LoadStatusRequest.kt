/*
 * Fetches status data from the activity's repository on every invocation.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MuStatusData

internal class LoadStatusRequest(private val activity: MuActivity) {
    suspend operator fun invoke(): MuStatusData = activity.repository.muStatus()
}
