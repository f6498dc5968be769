/*
 * Thin suspending extension that lets QqBotBindActivity fetch a bind code through its repository.
 */
package com.galsavan.forum.ui.profile

import com.galsavan.forum.data.QqBotCodeData

internal suspend fun QqBotBindActivity.requestQqBotCode(): QqBotCodeData = repository.qqbotCode()
