/*
 * Wraps a single bound integer, which is zero when the key is absent.
 */
package com.galsavan.forum.data

data class QqBotUnbindData(
    val bound: Int = 0
)
