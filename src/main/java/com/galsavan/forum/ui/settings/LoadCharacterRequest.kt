/*
 * Fetches character data for the given id from the activity's repository when invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.MuCharacterData

internal class LoadCharacterRequest(private val activity: MuActivity, private val id: Int) {
    suspend operator fun invoke(): MuCharacterData = activity.repository.muCharacter(id)
}
