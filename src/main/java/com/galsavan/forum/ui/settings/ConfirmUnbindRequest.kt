/*
 * Binds an account id to a suspend callable that asks the repository to unbind it.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MuUnbindResult

/** Unbinds one account through the repository. */
internal class ConfirmUnbindRequest(private val activity: MuActivity, private val id: Int) {
    suspend operator fun invoke(): MuUnbindResult = activity.repository.muUnbind(id)
}
