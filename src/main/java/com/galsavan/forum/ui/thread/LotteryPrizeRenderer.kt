/*
 * Fills the prize area of the thread's lottery card from the prize text: one prize shows as a
 * single line next to its label; several prizes (one per line, or separated by ；/;) show as
 * numbered rows in the prize list. An empty prize hides the whole box.
 */
package com.galsavan.forum.ui.thread

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galsavan.forum.R

object LotteryPrizeRenderer {

    fun render(
        activity: ThreadDetailActivity,
        prizeBox: LinearLayout,
        prizeList: LinearLayout,
        label: TextView,
        prize: TextView,
        prizeName: String,
    ) {
        prizeList.removeAllViews()
        val prizes = prizeName.split('\n', '；', ';').map { it.trim() }.filter { it.isNotEmpty() }
        if (prizes.isEmpty()) {
            prizeBox.visibility = View.GONE
            return
        }
        prizeBox.visibility = View.VISIBLE
        label.text = activity.getString(R.string.lottery_prize_label)
        if (prizes.size == 1) {
            prize.visibility = View.VISIBLE
            prize.text = prizes[0]
            prizeList.visibility = View.GONE
            return
        }
        prize.visibility = View.GONE
        prizeList.visibility = View.VISIBLE
        prizes.forEachIndexed { i, p ->
            prizeList.addView(TextView(activity).apply {
                text = activity.getString(R.string.lottery_prize_index_format, i + 1, p)
                textSize = 14f
            })
        }
    }
}
