/*
 * Thin suspending extension that lets QqBotBindActivity request an unbind through its repository.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.QqBotUnbindData

internal suspend fun QqBotBindActivity.requestQqBotUnbind(): QqBotUnbindData = repository.qqbotUnbind()
