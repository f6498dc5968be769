/*
 * Boolean callback that forwards every value unchanged, repeats included, to the view-model's
 * syncFollowState.
 */
package com.galsavan.forum.ui.thread

/** Push a follow state into the thread view-model. */
class SyncFollowState(private val activity: ThreadDetailActivity) : (Boolean) -> Unit {
    override fun invoke(followed: Boolean) { activity.viewModel.syncFollowState(followed) }
}
