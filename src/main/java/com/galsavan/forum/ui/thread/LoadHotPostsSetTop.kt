/*
 * Function object that forwards a pid and the manual flag unchanged to setHotTop.
 */
package com.galsavan.forum.ui.thread

class LoadHotPostsSetTop(private val activity: ThreadDetailActivity) : (Int, Boolean) -> Unit {
    override fun invoke(pid: Int, manual: Boolean) { activity.setHotTop(pid, manual) }
}
