/*
 * Holds a code with its expire value and reused count, defaulting to empty or zero.
 */
package com.galsavan.forum.data

data class QqBotCodeData(
    val code: String = "",
    val expire: Long = 0L,
    val reused: Int = 0
)
