/*
 * Holds reply text fixed at construction and posts it to activity.tid when invoked.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.PostReplyData

/** Post a reply for the bound tid with the given text. */
class SendQuickReplyCall(
    private val activity: ThreadDetailActivity,
    private val text: String
) {
    /**
     * Sends only the text, with null as the third argument and an empty list as the fourth.
     */
    suspend operator fun invoke(): PostReplyData =
        activity.repository.postReply(activity.tid, text, null, emptyList())
}
