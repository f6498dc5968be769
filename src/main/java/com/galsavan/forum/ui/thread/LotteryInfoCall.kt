/*
 * Suspend callable returning the repository's lottery info for activity.tid, read at each
 * invocation.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.LotteryInfo

class LotteryInfoCall(private val activity: ThreadDetailActivity) {
    suspend operator fun invoke(): LotteryInfo = activity.repository.lotteryInfo(activity.tid)
}
