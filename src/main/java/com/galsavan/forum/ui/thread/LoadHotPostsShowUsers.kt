/*
 * Function object that hands its Int argument as is to the activity's showHotUsers.
 */
package com.galsavan.forum.ui.thread

class LoadHotPostsShowUsers(private val activity: ThreadDetailActivity) : (Int) -> Unit {
    override fun invoke(it: Int) { activity.showHotUsers(it) }
}
