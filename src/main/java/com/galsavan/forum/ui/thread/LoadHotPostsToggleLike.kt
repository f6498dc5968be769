/*
 * Function object that passes its Int argument unchanged to the activity's toggleHotLike.
 */
package com.galsavan.forum.ui.thread

class LoadHotPostsToggleLike(private val activity: ThreadDetailActivity) : (Int) -> Unit {
    override fun invoke(it: Int) { activity.toggleHotLike(it) }
}
