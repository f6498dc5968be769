/*
 * Wraps the repository's taskList call in a suspend lambda that runs only when invoked.
 */
package com.galsavan.forum.ui.settings

import com.galsavan.forum.data.TaskListData

internal fun taskListRequest(activity: CenterActivity): suspend () -> TaskListData =
    suspend { activity.repository.taskList() }
