/*
 * Function object that passes its Int argument unchanged to the activity's scrollToPost.
 */
package com.galsavan.forum.ui.thread

class LoadHotPostsScroll(private val activity: ThreadDetailActivity) : (Int) -> Unit {
    override fun invoke(it: Int) { activity.scrollToPost(it) }
}
