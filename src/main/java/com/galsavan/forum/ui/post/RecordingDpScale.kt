/*
 * Converts dp to pixels with the view's display density, read again on every call.
 */
package com.galsavan.forum.ui.post

import android.widget.TextView

/** 按 [view] 所在屏幕的密度把 dp 换算为像素（四舍五入）。 */
internal class RecordingDpScale(private val view: TextView) : (Int) -> Int {
    override fun invoke(v: Int): Int = (v * view.resources.displayMetrics.density + 0.5f).toInt()
}
