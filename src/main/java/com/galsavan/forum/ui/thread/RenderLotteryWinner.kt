/*
 * Stateless singleton that formats a winner as username then prize in parentheses, e.g. "user1
 * (Prize)".
 */
package com.galsavan.forum.ui.thread

import com.galsavan.forum.data.LotteryWinner

/** Render one winner row. */
object RenderLotteryWinner : (LotteryWinner) -> CharSequence {
    override fun invoke(w: LotteryWinner): CharSequence = "${w.username} (${w.prizeName})"
}
