/*
 * Reads activity.tid at each invocation rather than at construction, then suspends on the
 * repository's lottery join.
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.LotteryJoinResult

/** Call the repository's lottery join for the bound tid. */
class JoinLotteryCall(private val activity: ThreadDetailActivity) {
    suspend operator fun invoke(): LotteryJoinResult =
        activity.repository.lotteryJoin(activity.tid)
}
