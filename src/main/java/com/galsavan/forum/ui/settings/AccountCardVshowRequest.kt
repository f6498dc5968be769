/*
 * Wraps one repository call, passing the account's id with the flag true, as a suspend callable.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MuAccount
import com.galsavan.forum.data.MuVshowResult

/** Turns on card display for one account. */
internal class AccountCardVshowRequest(private val activity: MuActivity, private val account: MuAccount) {
    /**
     * Each call makes a new repository request.
     */
    suspend operator fun invoke(): MuVshowResult = activity.repository.muVshow(account.id, true)
}
