/*
 * Loads feedback records through the activity's repository, passing 30 to the list call.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.FeedbackListData

internal class FeedbackRecordsFetcher(private val activity: SettingsDetailActivity) {
    suspend operator fun invoke(): FeedbackListData = activity.repository.feedbackList(30)
}
