/*
 * Converts dp to whole pixels, adding 0.5 so positive results round to nearest.
 */
package com.galsavan.forum.ui.thread

internal class DpConverter(private val activity: ThreadDetailActivity) : (Int) -> Int {
    override fun invoke(v: Int): Int = (v * activity.resources.displayMetrics.density + 0.5f).toInt()
}
