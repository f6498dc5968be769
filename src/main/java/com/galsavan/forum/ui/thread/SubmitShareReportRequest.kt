/*
 * Sends the given text content as feedback through the activity's repository and returns the
 * result.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.FeedbackResult

class SubmitShareReportRequest(
    private val activity: ThreadDetailActivity,
    private val content: String,
) {
    suspend operator fun invoke(): FeedbackResult = activity.repository.submitFeedback(content)
}
