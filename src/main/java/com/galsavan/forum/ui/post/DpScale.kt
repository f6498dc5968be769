/*
 * Converts dp to pixels using a density fixed at construction.
 */
package com.galsavan.forum.ui.post

/** 按屏幕密度把 dp 换算为像素（四舍五入）。 */
internal class DpScale(private val density: Float) : (Int) -> Int {
    /**
     * Adding 0.5 before truncating rounds the result, so 10 at density 2.75 gives 28.
     */
    override fun invoke(v: Int): Int = (v * density + 0.5f).toInt()
}
