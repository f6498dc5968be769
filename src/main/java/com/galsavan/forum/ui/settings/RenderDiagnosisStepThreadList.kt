/*
 * Suspending helper that fetches a Page of threads via threadList with no arguments.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.Page
import com.galsavan.forum.data.Thread

internal suspend fun SettingsDetailActivity.renderDiagnosisStepThreadList(): Page<Thread> {
    return repository.threadList()
}
