/*
 * Thin suspending extension that lets QqBotBindActivity fetch the bind status through its
 * repository.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.QqBotBindData

internal suspend fun QqBotBindActivity.requestQqBotStatus(): QqBotBindData = repository.qqbotStatus()
