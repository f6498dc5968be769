/*
 * Result of creating a thread: its tid plus any CreditChange entries.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class ThreadCreateData(
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("credit_changes") val creditChanges: List<CreditChange> = emptyList()
)
