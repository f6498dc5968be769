/*
 * Submits the feedback text and contact along with a fixed version label and AppConfig.deviceId,
 * and returns the FeedbackResult directly.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.FeedbackResult

internal suspend fun submitFeedbackRequest(activity: SettingsDetailActivity, text: String, contact: String): FeedbackResult =
    activity.repository.submitFeedback(text, contact, "2.8.0 (115)", AppConfig.deviceId)
