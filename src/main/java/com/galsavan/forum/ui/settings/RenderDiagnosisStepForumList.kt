/*
 * Suspending helper that fetches the forum categories from the repository.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.CategoriesData

internal suspend fun SettingsDetailActivity.renderDiagnosisStepForumList(): CategoriesData {
    return repository.forumList()
}
